// Stand-in for Fresco/Glide helper interfaces (Releaser); compile-only.
package references;

public interface Releaser {
    void release(Object a0);
}
