// Stand-in for androidx.fragment transition internals (ViewAnimationEffect); compile-only.
package app.transition;

public class ViewAnimationEffect {
    public ViewAnimationEffect animationInfo;
    public Object operation;
}
