/*
 * Registers a payload callback for a ScreenHostFragment with its host activity's CallbackRegistry,
 * at most once and only while enabled.
 */
package app.dispatch;

import activity.CallbackRegistry;
import activity.HostActivity;
import app.events.RegisteredCallback;

public final class PendingTransition {
  public boolean started;
  public boolean enabled;
  public Object screen;
  public Object payload;

  public void dispatchPending() {
    ScreenHostFragment pendingScreen = (ScreenHostFragment) screen;

    if (!started && enabled) {
      HostActivity parent = pendingScreen.getHostActivity();
      if (parent != null) {
        CallbackRegistry registry = parent.getCallbackRegistry();
        if (registry != null) {
          registry.register(pendingScreen, (RegisteredCallback) payload);
        }
      }
      // started is set even when the activity or registry is missing, so later calls never retry
      // the registration.
      started = true;
    }
  }
}
