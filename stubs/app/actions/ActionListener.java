// Stand-in for an action listener (ActionListener); compile-only.
package app.actions;

public interface ActionListener {
    void onAction(int a0);
}
