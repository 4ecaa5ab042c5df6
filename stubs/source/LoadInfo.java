// Stand-in for media3 internals (LoadInfo); compile-only.
package source;

public class LoadInfo {
}
