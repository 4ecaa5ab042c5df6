// Stand-in for React Native safe-area view internals (InsetsUpdater); compile-only.
package insets;

public class InsetsUpdater {
    public InsetsUpdater stateWrapper;
    public InsetsUpdater reactContext;
    public void updateState(Object a0) {}
    public void runOnNativeModulesQueueThread(Runnable a0) {}
}
