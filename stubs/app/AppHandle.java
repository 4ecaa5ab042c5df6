// Stand-in for datatransport internals (AppHandle); compile-only.
package app;

public class AppHandle {
    public String name;
    public void checkNotDeleted() {}
}
