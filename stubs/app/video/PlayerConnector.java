// Stand-in for media3 internals (PlayerConnector); compile-only.
package app.video;

public class PlayerConnector {
}
