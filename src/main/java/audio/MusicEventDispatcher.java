/*
 * Holds a module, an event map and a kind so that one emission can be handed off as a Runnable and
 * run later; run picks one of two static emitters on the module by kind and never reposts itself.
 */
package audio;

import com.facebook.react.bridge.WritableMap;
import com.brateren.zulalive.music.MusicStreamModule;

/**
 * kind 0 emits params as onMusicProgress; every other kind goes out as onMusicError.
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
        MusicStreamModule.emitMusicProgress(module, params);
        return;
      default:
        MusicStreamModule.emitMusicError(module, params);
        return;
    }
  }
}
