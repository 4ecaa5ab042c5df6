// Stand-in for media3 internals (Measurement); compile-only.
package mediasource;

public class Measurement {
}
