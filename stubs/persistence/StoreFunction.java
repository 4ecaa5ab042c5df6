// Stand-in for datatransport internals (StoreFunction); compile-only.
package persistence;

public interface StoreFunction {
    Object apply(Object a0);
}
