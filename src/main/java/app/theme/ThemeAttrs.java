/*
 * Holds two attribute resource ids in a fixed order; each entry's position is its index.
 */
package app.theme;

public abstract class ThemeAttrs {
    public static final int[] attrIds = {2130968850, 2130970011};
}
