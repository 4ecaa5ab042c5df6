// Stand-in for react-native-screens internals (SheetLayoutController); compile-only.
package sheet;

public class SheetLayoutController {
    public boolean layoutChanged;
    public void applyLayout(app.dispatch.SheetScreen a0) {}
}
