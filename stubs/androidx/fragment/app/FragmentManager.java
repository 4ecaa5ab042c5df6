// Stand-in for androidx.fragment (FragmentManager); compile-only.
package androidx.fragment.app;

public class FragmentManager {
    /**
     * Does nothing here, unlike androidx, which queues the action and schedules it to run on the
     * main thread.
     */
    public void enqueueAction(Object a0, boolean a1) {}

    public static class PopBackStackState {
        public PopBackStackState(FragmentManager a0, String a1, int a2) {}
    }
}
