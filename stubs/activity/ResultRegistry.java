// Stand-in for androidx.activity ActivityResultRegistry internals (ResultRegistry); compile-only.
package activity;

public class ResultRegistry {
    public java.util.Map<Object, Object> requestCodeKeys;
    public java.util.Map<Object, Object> callbacks;
    public java.util.Map<Object, Object> parsedResults;
    public java.util.Map<Object, Object> pendingResults;
    public java.util.Set<Object> launchedKeys;
    /**
     * Does nothing and returns void in this stub, whereas androidx's
     * ActivityResultRegistry.dispatchResult delivers to the registered callback and returns a
     * boolean.
     */
    public void dispatchResult(int a0, int a1, android.content.Intent a2) {}
}
