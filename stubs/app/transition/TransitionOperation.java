// Stand-in for androidx.fragment transition internals (TransitionOperation); compile-only.
package app.transition;

public interface TransitionOperation {
    void completeEffect(ViewAnimationEffect a0);
}
