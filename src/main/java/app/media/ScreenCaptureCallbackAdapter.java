/*
 * Binds one ScreenCaptureModule to the Activity screenshot callback, so the static handler knows
 * which module instance to notify.
 */
package app.media;

import android.app.Activity;

import com.brateren.zulalive.ScreenCaptureModule;

/// Forwards screenshot notifications to the module.
public final class ScreenCaptureCallbackAdapter implements Activity.ScreenCaptureCallback {
  public final ScreenCaptureModule module;

  public ScreenCaptureCallbackAdapter(ScreenCaptureModule module) {
    this.module = module;
  }

  @Override
  public final void onScreenCaptured() {
    // onScreenCaptured has no arguments, so the stored module is what identifies the target.
    ScreenCaptureModule.onScreenshotTaken(this.module);
  }

}
