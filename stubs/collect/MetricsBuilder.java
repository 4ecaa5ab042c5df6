// Stand-in for datatransport internals (MetricsBuilder); compile-only.
package collect;

public class MetricsBuilder {
    public Object logSources;
    public Object window;
    public Object globalMetrics;
    public Object appNamespace;
}
