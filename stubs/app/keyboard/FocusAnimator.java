// Stand-in for react-native-avoid-softinput internals (FocusAnimator); compile-only.
package app.keyboard;

public class FocusAnimator {
    public AnimationConfig config;
    public long shortDuration;
    public long longDuration;
    public boolean hiding;
    public boolean showing;
    public float currentOffset;
    public float margin;
    public void animate(boolean a0, float a1, float a2, Object a3) {}
    public static Object scrollTarget(int a0, android.widget.ScrollView a1, android.view.View a2) { return null; }
}
