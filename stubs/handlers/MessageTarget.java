// Stand-in for media3 internals (MessageTarget); compile-only.
package handlers;

public interface MessageTarget {
    void deliver(int a0, Object a1);
}
