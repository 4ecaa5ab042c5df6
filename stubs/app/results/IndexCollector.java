// Stand-in for an image-list helper (IndexCollector); compile-only.
package app.results;

public class IndexCollector {
    public java.util.List<Integer> indices;
}
