// Stand-in for a view-state holder (ViewStateHolder); compile-only.
package app.widget;

public class ViewStateHolder {
    public java.util.Map<Object, Object> primaryItems;
    public java.util.Map<Object, Object> secondaryItems;
    public void invalidate() {}
}
