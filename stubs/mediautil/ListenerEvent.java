// Stand-in for media3 internals (ListenerEvent); compile-only.
package mediautil;

public interface ListenerEvent {
    void invoke(Object a0);
}
