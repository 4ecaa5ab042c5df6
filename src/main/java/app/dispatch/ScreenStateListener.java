/*
 * Interface pairing an isActive query with an onStateChanged callback.
 */
package app.dispatch;

public interface ScreenStateListener {
  boolean isActive();

  void onStateChanged();
}
