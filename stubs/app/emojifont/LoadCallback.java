// Stand-in for emoji2 font loading internals (LoadCallback); compile-only.
package app.emojifont;

public class LoadCallback {
    public LoadCallback(Object a0, Object a1) {}
}
