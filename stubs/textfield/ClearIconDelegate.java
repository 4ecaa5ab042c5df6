// Stand-in for material text-field icon delegates (ClearIconDelegate); compile-only.
package textfield;

public class ClearIconDelegate {
    public void animateIcon(boolean a0) {}
    public boolean shouldShowIcon() { return false; }
}
