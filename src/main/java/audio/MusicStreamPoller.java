/*
 * Self-rescheduling polling loops that drive a music module's events on its main handler, one loop
 * per kind. Kind 0 drains queued PCM chunks to the script side, kind 1 reports mix progress from a
 * shared sample counter, and any other kind reports MediaPlayer progress. Every loop reads and
 * writes the module's state through static accessors. Each run either posts itself again after a
 * fixed delay or returns to end the loop.
 */
package audio;

import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.brateren.zulalive.music.MusicStreamModule;

import app.media.AudioBuffers;

public final class MusicStreamPoller implements Runnable {
  /**
   * Selects the loop: 0 streams queued chunks, 1 tracks mix playback, and any other value polls
   * the MediaPlayer.
   */
  public final int kind;
  public final MusicStreamModule module;

  public MusicStreamPoller(MusicStreamModule module, int kind) {
    this.kind = kind;
    this.module = module;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        // Returning without posting again is what ends this loop.
        if (!MusicStreamModule.isStreaming(module)) {
          return;
        }
        // While paused, the loop keeps ticking every 50 ms but leaves the queue untouched.
        if (MusicStreamModule.isStreamPaused(module)) {
          MusicStreamModule.getMainHandler(module).postDelayed(this, 50);
          return;
        }
        byte[] chunk = MusicStreamModule.getChunkQueue(module).poll();
        if (chunk != null) {
          String base64 = Base64.encodeToString(chunk, Base64.NO_WRAP);
          WritableMap params = Arguments.createMap();
          params.putString("base64", base64);
          params.putInt("bytes", chunk.length);
          MusicStreamModule.emitEvent(module, "onPcmChunk", params);
          MusicStreamModule.setChunksSent(module, MusicStreamModule.getChunksSent(module) + 1);
          // Progress goes out only on every fifth chunk, and each chunk counts as 0.2 s, matching
          // the 200 ms repost; after 10 chunks the position is 2.0 s.
          if (MusicStreamModule.getChunksSent(module) % 5 == 0) {
            WritableMap progress = Arguments.createMap();
            progress.putDouble("currentPosition", MusicStreamModule.getChunksSent(module) * 0.2);
            // Without a known duration it estimates sent plus still-queued chunks at 0.2 s each:
            // 10 sent and 15 queued give 5.0 s.
            progress.putDouble("duration", MusicStreamModule.getTotalDurationSec(module) > 0 ? MusicStreamModule.getTotalDurationSec(module) : MusicStreamModule.getChunksSent(module) * 0.2 + MusicStreamModule.getChunkQueue(module).size() * 0.2);
            MusicStreamModule.emitEvent(module, "onMusicProgress", progress);
          }
          MusicStreamModule.getMainHandler(module).postDelayed(this, 200);
        } else if (MusicStreamModule.isDecodeComplete(module)) {
          MusicStreamModule.markStreamingStopped(module);
          MusicStreamModule.emitEvent(module, "onDecodeEnd", Arguments.createMap());
          WritableMap complete = Arguments.createMap();
          complete.putString("filePath", MusicStreamModule.getCurrentFilePath(module) != null ? MusicStreamModule.getCurrentFilePath(module) : "");
          MusicStreamModule.emitEvent(module, "onMusicComplete", complete);
          Log.d("MusicStreamModule", "Streaming complete. Chunks sent: " + MusicStreamModule.getChunksSent(module));
        } else {
          MusicStreamModule.getMainHandler(module).postDelayed(this, 50);
        }
        return;
      }
      case 1: {
        if (!MusicStreamModule.isMixActive(module)) {
          return;
        }
        // processedCount (samples the capture chain drained from the ring) is counted at 48 kHz;
        // 96000 frames is 2.0 s.
        double playedSec = AudioBuffers.processedCount / 48000.0;
        // The position is offset by the seek base, so after a seek to 30 s with 2.0 s played it
        // reports 32.0 s.
        double position = MusicStreamModule.getSeekBaseSec(module) + playedSec;
        WritableMap progress = Arguments.createMap();
        progress.putDouble("currentPosition", position);
        progress.putDouble("duration", MusicStreamModule.getTotalDurationSec(module) > 0 ? MusicStreamModule.getTotalDurationSec(module) : position);
        MusicStreamModule.emitEvent(module, "onMusicProgress", progress);
        // Total samples fed, also at 48 kHz, give how much audio has been queued for playback.
        double queuedSec = MusicStreamModule.getTotalFedSamples(module) / 48000.0;
        if (MusicStreamModule.isDecodeComplete(module)) {
          // The end counts as reached within 0.05 s of the queued total, which absorbs rounding in
          // the counters.
          boolean reachedEnd = playedSec >= queuedSec - 0.05;
          // count consecutive ticks in which playback did not advance
          if (playedSec <= MusicStreamModule.getLastMixPlayed(module) + 0.001) {
            MusicStreamModule.setMixStallTicks(module, MusicStreamModule.getMixStallTicks(module) + 1);
          } else {
            MusicStreamModule.setMixStallTicks(module, 0);
          }
          // Three consecutive stalled ticks at 250 ms, about 0.75 s without progress, also end the
          // mix, so a counter that stops short of the queued total cannot hold the loop open.
          if (reachedEnd || MusicStreamModule.getMixStallTicks(module) >= 3) {
            MusicStreamModule.markMixInactive(module);
            MusicStreamModule.emitEvent(module, "onDecodeEnd", Arguments.createMap());
            WritableMap complete = Arguments.createMap();
            complete.putString("filePath", MusicStreamModule.getCurrentFilePath(module) != null ? MusicStreamModule.getCurrentFilePath(module) : "");
            MusicStreamModule.emitEvent(module, "onMusicComplete", complete);
            return;
          }
        }
        // The last played position is stored only when the loop continues, so the next tick
        // compares against it for the stall check.
        MusicStreamModule.setLastMixPlayed(module, playedSec);
        MusicStreamModule.getMainHandler(module).postDelayed(this, 250);
        return;
      }
      default: {
        // MediaPlayer exceptions are swallowed, so one failed read skips a single progress event.
        if (MusicStreamModule.getMediaPlayer(module) != null && MusicStreamModule.isLocalPlaying(module)) {
          try {
            WritableMap progress = Arguments.createMap();
            progress.putDouble("currentPosition", MusicStreamModule.getMediaPlayer(module).getCurrentPosition() / 1000.0);
            progress.putDouble("duration", MusicStreamModule.getMediaPlayer(module).getDuration() / 1000.0);
            MusicStreamModule.emitEvent(module, "onMusicProgress", progress);
          } catch (Exception ignored) {
          }
        }
        // The repost is unconditional, so this branch never stops itself, even when no player is
        // set or playing.
        MusicStreamModule.getMainHandler(module).postDelayed(this, 500);
        return;
      }
    }
  }
}
