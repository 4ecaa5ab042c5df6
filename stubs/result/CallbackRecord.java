// Stand-in for androidx.activity ActivityResultRegistry internals (CallbackRecord); compile-only.
package result;

public class CallbackRecord {
    public ResultCallback callback;
}
