// Stand-in for React Native internals (RootViewHolder); compile-only.
package app.rootview;

public class RootViewHolder {
    public Object touchDispatcher;
    public Object pointerDispatcher;
}
