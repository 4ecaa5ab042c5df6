// Stand-in for androidx.activity ActivityResultRegistry internals (ResultValue); compile-only.
package holder;

public class ResultValue {
    public Object value;
}
