// Stand-in for media3 internals (RecordListener); compile-only.
package records;

public interface RecordListener {
    void onRecord(Object a0, Object a1, int a2);
}
