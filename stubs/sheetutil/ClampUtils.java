// Stand-in for react-native-screens internals (ClampUtils); compile-only.
package sheetutil;

public class ClampUtils {
    public static boolean isSheet(app.dispatch.SheetScreen a0) { return false; }
    public static boolean fitsToContents(app.dispatch.SheetScreen a0) { return false; }
}
