// Stand-in for media3 internals (Measurement); compile-only.
package app.source;

public class Measurement {
}
