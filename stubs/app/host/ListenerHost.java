// Stand-in for media3 internals (ListenerHost); compile-only.
package app.host;

public class ListenerHost {
    public java.util.List<Object> listeners;
    public void detach(Object a0) {}
}
