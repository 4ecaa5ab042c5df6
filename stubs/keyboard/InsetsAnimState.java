// Stand-in for react-native-keyboard-controller internals (InsetsAnimState); compile-only.
package keyboard;

public class InsetsAnimState {
    public int threshold;
    public kotlinx.coroutines.CoroutineScope scope;
    public Integer initialPadding;
    public int padding;
    public kotlinx.coroutines.Job paddingJob;
    public kotlinx.coroutines.Job showJob;
    public kotlinx.coroutines.Job hideJob;
    public void animatePadding(int a0, int a1) {}
    public void animateShow(int a0, int a1) {}
    public void animateHide(int a0) {}
}
