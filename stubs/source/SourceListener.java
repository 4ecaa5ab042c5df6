// Stand-in for media3 internals (SourceListener); compile-only.
package source;

public interface SourceListener {
    void onLoadEvent(int a0, Measurement a1, LoadData a2);
}
