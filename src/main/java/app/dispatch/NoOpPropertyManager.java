/*
 * Subclasses uimanager.i with an override of e that ignores its argument.
 */
package app.dispatch;

public final class NoOpPropertyManager extends com.facebook.react.uimanager.i {
  @Override
  public final void e(Object o) {
    // No-op
  }
}
