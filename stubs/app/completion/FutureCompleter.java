// Stand-in for Firebase executor and future internals (FutureCompleter); compile-only.
package app.completion;

public class FutureCompleter {
    public Object future;
    public boolean setException(Throwable a0) { return false; }
}
