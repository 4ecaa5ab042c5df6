// Stand-in for media3 internals (LoadData); compile-only.
package source;

public class LoadData {
}
