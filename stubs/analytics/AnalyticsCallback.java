// Stand-in for media3 internals (AnalyticsCallback); compile-only.
package analytics;

public interface AnalyticsCallback {
    void onLoadError(Snapshot a0, source.LoadData a1, java.io.IOException a2);
}
