// Stand-in for media3 session internals (GamePackage); compile-only.
package game;

public class GamePackage {
}
