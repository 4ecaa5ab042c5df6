// Stand-in for React Native safe-area view internals (InsetsApplyTask); compile-only.
package insets;

public class InsetsApplyTask implements Runnable {
    public InsetsApplyTask(InsetsUpdater a0, androidx.core.graphics.Insets a1, Object a2) {}
    public void run() {}
}
