/*
 * Builds a table sized to the number of PresentationType values, with slot 3 set to 1 and every
 * other slot left 0.
 */
package app.dispatch;

public abstract class ScreenStackTypeMap {
  public static final int[] PRESENTATION_TYPE_MAP;

  static {
    int[] map = new int[PresentationType.values().length];
    try {
      PresentationType type = PresentationType.PUSH;
      map[3] = 1;
    } catch (NoSuchFieldError e) {}
    PRESENTATION_TYPE_MAP = map;
  }
}
