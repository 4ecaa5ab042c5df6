package app.media;

import com.brateren.zulalive.ScreenCaptureModule;

import java.util.function.Consumer;

/**
 * Forwards screen-recording state changes to the module.
 */
public final class ScreenCaptureConsumer implements Consumer {
  public final ScreenCaptureModule module;

  public ScreenCaptureConsumer(ScreenCaptureModule module) {
    this.module = module;
  }

  @Override
  public final void accept(Object state) {
    // The raw Consumer receives an Object, so the state is cast to Integer. A value of any other
    // type throws ClassCastException here.
    ScreenCaptureModule.onRecordingChanged(this.module, (Integer) state);
  }
}
