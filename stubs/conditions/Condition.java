// Stand-in for Fresco/Glide helper interfaces (Condition); compile-only.
package conditions;

public interface Condition {
    boolean apply(Object a0);
}
