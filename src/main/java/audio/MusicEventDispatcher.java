package audio;

import com.facebook.react.bridge.WritableMap;
import com.brateren.zulalive.music.MusicStreamModule;

/**
 * kind 0 emits params through emitError; every other kind goes to emitMapEvent.
 */
public final class MusicEventDispatcher implements Runnable {
  public final int kind;
  public final MusicStreamModule module;
  public final WritableMap params;

  public MusicEventDispatcher(MusicStreamModule module, WritableMap params, int kind) {
    this.kind = kind;
    this.module = module;
    this.params = params;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        MusicStreamModule.emitError(module, params);
        return;
      default:
        MusicStreamModule.emitMapEvent(module, params);
        return;
    }
  }
}
