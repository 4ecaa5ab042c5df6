// Stand-in for androidx.core's WindowInsetsCompat; compile-only.
package androidx.core.view;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    /**
     * Null in this stub, whereas androidx holds a real instance.
     */
    public static final WindowInsetsCompat CONSUMED = null;

    /**
     * Always null in this stub, unlike androidx, which returns Insets.
     */
    public Insets getInsets(int typeMask) { return null; }

    public int getSystemWindowInsetLeft() { return 0; }

    public int getSystemWindowInsetTop() { return 0; }

    public int getSystemWindowInsetRight() { return 0; }

    public int getSystemWindowInsetBottom() { return 0; }

    public WindowInsetsCompat replaceSystemWindowInsets(int left, int top, int right, int bottom) { return null; }

    public static final class Type {
        /**
         * ime and navigationBars return 0 here, an empty mask, whereas androidx gives each its own
         * bit.
         */
        public static int ime() { return 0; }

        public static int navigationBars() { return 0; }

        public static int statusBars() { return 1; }
    }

    public static final class Builder {
        public Builder(WindowInsetsCompat insets) {}

        public Builder setInsets(int typeMask, Insets insets) { return this; }

        /**
         * Returns null in this stub, and setInsets stores nothing, whereas androidx builds new
         * insets.
         */
        public WindowInsetsCompat build() { return null; }
    }
}
