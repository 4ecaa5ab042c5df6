// Stand-in for media3 internals (Snapshot); compile-only.
package analytics;

public class Snapshot {
}
