// Stand-in for media3 internals (ValueConsumer); compile-only.
package callbacks;

public interface ValueConsumer {
    void accept(Object a0);
}
