// Stand-in for media3 internals (Measurement); compile-only.
package source;

public class Measurement {
}
