// Stand-in for a number-formatter interface (ValueFormatter); compile-only.
package textformat;

public interface ValueFormatter {
}
