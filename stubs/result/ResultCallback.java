// Stand-in for androidx.activity ActivityResultRegistry internals (ResultCallback); compile-only.
package result;

public interface ResultCallback {
    void onResult(Object a0);
}
