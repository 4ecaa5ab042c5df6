// Stand-in for androidx.core (core view/graphics) (Insets); compile-only.
package androidx.core.graphics;

public class Insets {
    public int left;
    public int top;
    public int right;
    public int bottom;
    /**
     * Returns null in this stub, unlike androidx, where of gives an Insets holding the four
     * values.
     */
    public static Insets of(int a0, int a1, int a2, int a3) { return null; }
}
