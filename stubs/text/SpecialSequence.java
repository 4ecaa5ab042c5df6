// Stand-in for Fresco/Glide helper interfaces (SpecialSequence); compile-only.
package text;

public class SpecialSequence {
}
