// Stand-in for media3 internals (FftFilter); compile-only.
package filters;

public class FftFilter {
    public int index;
}
