// Stand-in for material text-field icon delegates (DropdownIconDelegate); compile-only.
package textfield;

public class DropdownIconDelegate {
    public boolean focused;
    public boolean pending;
    public void refresh() {}
    public void setPopupShowing(boolean a0) {}
}
