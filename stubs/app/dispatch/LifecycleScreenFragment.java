// Stand-in for react-native-screens fragment internals (LifecycleScreenFragment); compile-only.
package app.dispatch;

public abstract class LifecycleScreenFragment {
    public void dispatchLifecycleEvent(ScreenLifecycleEvent a0, LifecycleScreenFragment a1) {}
    public void dispatchTransitionProgress(float a0, boolean a1) {}
}
