// Stand-in for media3 internals (ListenerRecord); compile-only.
package records;

public class ListenerRecord {
    public Object key;
    public Object value;
}
