// Stand-in for media3 internals (PlayerListener); compile-only.
package app.video;

public class PlayerListener {
}
