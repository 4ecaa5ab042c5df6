/*
 * Decodes an audio file on a background thread with MediaExtractor and MediaCodec, turns 16-bit
 * PCM into float, resamples it to 48 kHz when the source rate differs, runs a five-band peaking
 * EQ, and writes the result into the shared AudioBuffers and AudioChain ring buffers.
 * decodeAndStream and seekTo reset shared state, increment decodeSession, start a progress poller
 * on the main-thread handler and queue a decode loop on a single-thread executor. Each loop
 * compares the session it captured with decodeSession, so a newer start or seek makes older loops
 * stop without touching state. Status reaches JavaScript through device events, while promises
 * mostly resolve at once. Static accessors let runnables from other packages read and change the
 * private state, and MediaPlayer helpers, duration probing and a MediaStore listing fill out the
 * module.
 */
package com.brateren.zulalive.music;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import app.dispatch.ScreenCallbackRunner;
import app.media.AudioBuffers;
import app.media.AudioChain;
import app.media.ApiCompat;
import app.tasks.TaskRunnable;
import app.webview.DispatchRunnable;

import audio.SincResampler;
import audio.MusicEventDispatcher;
import audio.MusicStreamPoller;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MusicStreamModule — native audio pipeline.
 *
 * Features:
 *  - MediaPlayer for local playback
 *  - Streaming decode (MediaExtractor + MediaCodec) → resample to 48kHz
 *  - Decoded PCM fed into the software mixer buffers (AudioBuffers, AudioChain)
 *  - 5-band EQ with Audio EQ Cookbook biquad filters
 *  - AudioFocus request / abandon helpers
 */
public class MusicStreamModule extends ReactContextBaseJavaModule {

  /**
   * Log tag used by every message this module writes.
   */
  private static final String TAG = "MusicStreamModule";

    /**
     * Player used by pause, resume, isPlaying and setVolume; releaseMediaPlayer stops, releases
     * and nulls it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Poller posted by startProgressTimer, kept so stopProgressTimer can remove exactly that
     * callback from the main handler.
     */
    private Runnable progressRunnable;
    private final ReactApplicationContext reactContext;
    /**
     * One worker thread, so decode loops run strictly one after another: a loop queued by a new
     * start or seek begins only after the old loop notices the session change and returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Separate single thread for getDuration, so probing a file's length never waits behind a
     * decode loop that is running or paused.
     */
    private final ExecutorService durationExecutor = Executors.newSingleThreadExecutor();
    /**
     * Handler on the main looper; progress pollers, the delayed seek restart and events from the
     * decode thread are all posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Streaming state
    private volatile boolean isStreaming = false;
    /**
     * While set, both decode loops sleep in 100 ms steps instead of feeding the codec, so no more
     * PCM is produced.
     */
    private volatile boolean isStreamPaused = false;
    /**
     * Set in a decode loop's finally block only when that loop still owns the current session;
     * cleared on stop and on each new start or seek.
     */
    private volatile boolean decodeComplete = false;
    /**
     * Filled from the track's KEY_DURATION (microseconds divided by 1,000,000); stays 0 when the
     * container gives no duration.
     */
    private volatile double totalDurationSec = 0;
    /**
     * Counter read and written through the static accessors; reset to 0 on every start and stop.
     */
    private volatile int chunksSent = 0;

    // Output chunk size: 200ms @ 48kHz mono 16-bit = 19200 bytes
    private static final int OUTPUT_CHUNK_BYTES = 19200;
    /**
     * The EQ coefficients are computed for this rate, which matches the samples only because
     * processChunk resamples every other rate up or down to it first.
     */
    private static final int TARGET_SAMPLE_RATE = 48000;
    private static final int TARGET_CHANNELS = 1;

    // Chunk queue and its drain loop
    private static final int MAX_QUEUE_CHUNKS = 150;
    /**
     * Bounded to 150 chunks, which at 200 ms per chunk is at most 30 seconds of audio; it is
     * cleared on every start, seek and stop.
     */
    private final ArrayBlockingQueue<byte[]> chunkQueue = new ArrayBlockingQueue<>(MAX_QUEUE_CHUNKS);
    /**
     * Drain poller handle, kept so stopDrainLoop can cancel it; seekTo and stopStreamingInternal
     * both cancel it.
     */
    private Runnable drainRunnable = null;

    // ── Software Mixer State ──
    // When true: decode thread dispatches processed 48kHz float samples into the mixer buffers.
    private volatile boolean mixActive = false;
    /**
     * Samples per channel dispatched since the last start or seek; at 48 kHz a value of 96000
     * means two seconds past seekBaseSec.
     */
    private volatile long totalFedSamples = 0;
    // seekBaseSec: position offset (seconds) at which the current decode session started.
    private volatile double seekBaseSec = 0.0;
    // decodeSession: incremented on every new decodeAndStream / seekTo call. Decode thread
    // captures its session ID at start; any mismatch means it's stale and must exit silently.
    private volatile int decodeSession = 0;
    /**
     * Progress poller started by startMixProgressLoop and cancelled by stopMixProgressLoop and
     * stopStreamingInternal.
     */
    private Runnable mixProgressRunnable = null;
    /**
     * The same Q of 1 is used for every band, so alpha in computePresetCoeffs is sin(omega) / 2.
     */
    private static final float EQ_Q = 1.0f;

    // Last reported song position (seconds)
    private double lastMixPlayed = 0;
    /**
     * Reset to 0 on each decodeAndStream; otherwise only changed through setMixStallTicks.
     */
    private int mixStallTicks = 0;

    // Simple local playback state
    private boolean isLocalPlaying = false;
    /**
     * Normalized source of the current stream; seekTo needs it non-null to restart decoding from a
     * new position.
     */
    private String currentFilePath = null;
    /**
     * Stored volume on a 0 to 100 scale after clamping in setVolume.
     */
    private int localVolume = 50;

    // 5-band EQ with biquad filters (Audio EQ Cookbook)
  private static final String[] EQ_PRESET_NAMES = {"Normal", "Bass", "Pop", "Rock", "Jazz", "Classical"};
  /**
   * Rows line up by index with EQ_PRESET_NAMES and columns with EQ_FREQS; values are gains in
   * decibels.
   */
  private static final float[][] EQ_PRESET_GAINS = {
        {0, 0, 0, 0, 0},           // Normal
        {12, 8, 0, -3, -4},        // Bass
        {3, 6, 0, 4, 4},           // Pop
        {7, 4, -2, 4, 7},          // Rock
        {6, 3, 0, 4, 5},           // Jazz
        {0, 0, -2, 3, -3},         // Classical
    };
  /**
   * Center frequency in Hz of each of the five peaking bands, lowest first, which is also the
   * order applyEq cascades them in.
   */
  private static final float[] EQ_FREQS = {60, 230, 910, 3000, 14000};

  /** Biquad coefficients [band][b0,b1,b2,a1,a2] recomputed per preset — volatile for thread safety */
    private volatile double[][] eqCoeffs;
  /** Per-band filter state for left channel (x[n-1], x[n-2], y[n-1], y[n-2]) */
  private double[][] eqState = new double[5][4];
  /** Per-band filter state for right channel */
  private double[][] eqStateR = new double[5][4];
    /**
     * Set by setEqPreset on the JS thread and cleared by applyEq on the decode thread, which then
     * replaces both filter-state arrays.
     */
    private volatile boolean eqResetPending = false;

  // ── Audio Focus Management ──
  private AudioManager audioManager;
  /**
   * Kept after a request so abandonAudioFocus can hand the same request object back on API 26 and
   * newer.
   */
  private AudioFocusRequest audioFocusRequest;

    /**
     * Coefficients for the first preset are installed here so applyEq always has a full set before
     * any preset is chosen.
     */
    public MusicStreamModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.audioManager = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);
    // Init EQ with Normal preset
        this.eqCoeffs = computePresetCoeffs(EQ_PRESET_GAINS[0]);
    }

    @Override
    public String getName() {
        return "MusicStreamModule";
    }

  @Override
  public void invalidate() {
        // Each step has its own try so a failure in one still lets the executors shut down;
        // stopStreamingInternal runs first so isStreaming is already false when shutdownNow
        // interrupts the workers.
        try { stopStreamingInternal(); } catch (Exception e) { Log.w(TAG, "stopStreamingInternal failed", e); }
        try { executor.shutdownNow(); } catch (Exception e) { Log.w(TAG, "executor shutdown failed", e); }
        try { durationExecutor.shutdownNow(); } catch (Exception e) { Log.w(TAG, "executor shutdown failed", e); }
        super.invalidate();
    }

  // ═══════════════════════════════════════════════════════════════
  // AUDIO FOCUS HELPERS
  // ═══════════════════════════════════════════════════════════════

  /** Request audio focus for music playback. */
  private void requestAudioFocus() {
        if (audioManager == null) return;
        // On API 26 and newer the request is built from media-usage, music-content attributes
        // through ApiCompat and stored; older versions use the stream-based call with transient
        // may-duck focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            audioFocusRequest = ApiCompat
              .disallowPauseWhenDucked(
                ApiCompat.disallowDelayedFocusGain(
                  ApiCompat.newMayDuckFocusRequestBuilder()
                    .setAudioAttributes(attrs)
                )
              )
                    .build();
            audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    /** Abandon audio focus so other apps/notifications can use audio */
    private void abandonAudioFocus() {
        if (audioManager == null) return;
        // Only a stored request can be abandoned through the newer call; without one, for example
        // when focus was never requested, the older listener-based call runs even on newer APIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
      } else {
            audioManager.abandonAudioFocus(null);
        }
    }

  // ═══════════════════════════════════════════════════════════════
  // SIMPLE PLAYBACK (MediaPlayer)
  // ═══════════════════════════════════════════════════════════════

  @ReactMethod
  public void play(String filePath, Promise promise) {
    // No-op: music is streamed via decodeAndStream
    promise.resolve(true);
  }

  @ReactMethod
  public void pause(Promise promise) {
        // Pausing when there is no player or it is not playing is a quiet no-op that still
        // resolves true; exceptions from a player in a bad state reject with ERR.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("ERR", e.getMessage());
        }
    }

  @ReactMethod
  public void resume(Promise promise) {
        try {
            // Starts the player only when it exists and is not already playing, so repeated resume
            // calls are harmless no-ops.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("ERR", e.getMessage());
        }
    }

  @ReactMethod
  public void stop(Promise promise) {
        // Affects only the MediaPlayer path and audio focus; a streaming decode keeps running
        // until stopStreaming or cleanup.
        releaseMediaPlayer();
        abandonAudioFocus();
        promise.resolve(true);
    }

    /**
     * Seek to a position in milliseconds.
     * While streaming: restarts decode from the new position, using seekBaseSec to
     * offset the progress display so it shows absolute song position.
     * Otherwise resolves false.
     */
  @ReactMethod
  public void seekTo(int positionMs, Promise promise) {
        // Only the streaming path can seek; it tears the stream down at once and restarts decoding
        // from the new position a moment later.
        try {
            // ── Streaming/Mixing seek path ──
            if (currentFilePath != null && isStreaming) {
                final String filePathSeek   = currentFilePath;
                // The long multiply keeps large positions from overflowing int; 90,500 ms becomes
                // 90,500,000 microseconds for the extractor and 90.5 seconds for seekBaseSec.
                final long   seekPosUs      = positionMs * 1000L;
                final double seekBaseSecNew = positionMs / 1000.0;
                // Captured now and written back in the restart, so the first progress event after
                // the seek already carries the known duration.
                final double totalDur       = totalDurationSec;
        // Increment session: any running decode loop will detect this and exit.
                final int session = ++decodeSession;

        // Stop the current streaming state without calling stopStreamingInternal().
                isStreaming      = false;
                // Clearing isStreaming, together with the session bump, makes the running decode
                // loop leave its while loop at the next check.
                isStreamPaused   = false;
                stopDrainLoop();
                AudioBuffers.stopRecording();
                // Drops queued chunks from the old position so none of them are heard after the
                // jump.
                chunkQueue.clear();
                // The restart runs 80 ms later on the main thread. A seek arriving in between
                // increments decodeSession again, so only the last scheduled runnable passes the
                // session check.
                mainHandler.postDelayed(() -> {
          if (session != decodeSession) return; // rapid seek — already replaced
          currentFilePath = filePathSeek;

          // The restart repeats the reset done by decodeAndStream, except that it keeps the
          // captured duration and starts the position from seekBaseSecNew.
          isStreaming      = true;
                    isStreamPaused   = false;
                    decodeComplete   = false;
                    totalDurationSec = totalDur;
                    totalFedSamples  = 0;
                    seekBaseSec      = seekBaseSecNew;
                    // Fresh filter memory, so the biquads do not carry ringing from the old
                    // position into audio from the new one.
                    eqState = new double[5][4];
                    eqStateR = new double[5][4];
                    chunkQueue.clear();

                    AudioBuffers.resetCounters();
                    AudioChain.resetState();
                    // Must be set before the decode loop starts, or dispatchProcessed would
                    // discard everything it decodes.
                    mixActive = true;

          // Reports the new position right away, before any audio from it has been decoded.
          WritableMap ep = Arguments.createMap();
                    ep.putDouble("currentPosition", seekBaseSecNew);
                    ep.putDouble("duration", totalDur);
                    sendEvent("onMusicProgress", ep);

                    startMixProgressLoop();
                    // Queued behind the old loop on the single-thread executor; it runs once the
                    // old loop has returned and checks the session again before opening the file.
                    executor.execute(() -> runDecodeLoopFrom(filePathSeek, seekPosUs, session));
                }, 80);

        promise.resolve(true);
        return;
            }
            // Without an active stream nothing moves and the promise resolves false rather than
            // rejecting.
            promise.resolve(false);
        } catch (Exception e) {
            promise.reject("SEEK_ERROR", e.getMessage());
        }
    }

    @ReactMethod
    public void setVolume(int volume, Promise promise) {
    // Update all volume paths unconditionally.
    localVolume = Math.max(0, Math.min(100, volume));
        float vol = localVolume / 100f;
        vol = vol < 0 ? 0 : (vol > 1 ? 1 : vol);
    // The same 0..1 gain goes to both mixer paths and, when one exists, to the player, so every
    // output path matches.
    AudioChain.musicVolume = vol;
        AudioBuffers.volume = vol;
    // MediaPlayer (local playback path)
        if (mediaPlayer != null) {
            try { mediaPlayer.setVolume(vol, vol); } catch (Exception ignored) {}
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void getDuration(String filePath, Promise promise) {
        // Its own thread, so a running or paused decode loop does not hold it back.
        durationExecutor.execute(new TaskRunnable(this, filePath, promise, 16));
    }

    /**
     * Prepares a throwaway MediaPlayer synchronously on the calling thread and reads its duration
     * in milliseconds; the player is released in finally even when prepare throws. The result is
     * in seconds (215,340 ms gives 215.34), and any failure resolves 0 instead of rejecting.
     */
    public static void runGetDuration(MusicStreamModule module, String filePath, Promise promise) {
            try {
                String safePath = normalizeSource(filePath);
                MediaPlayer mp = new MediaPlayer();
                int duration;
                try {
                    module.applySource(mp, safePath);
                    mp.prepare();
                    duration = mp.getDuration();
                } finally {
                    mp.release();
                }
                promise.resolve(duration / 1000.0);
            } catch (Exception e) {
                promise.resolve(0);
            }
    }

  @ReactMethod
  public void isPlaying(Promise promise) {
        // Reports only the MediaPlayer, not whether a streaming decode is running.
        promise.resolve(mediaPlayer != null && mediaPlayer.isPlaying());
    }

  // ═══════════════════════════════════════════════════════════════
  // STREAMING DECODE PIPELINE
  // ═══════════════════════════════════════════════════════════════

  /**
   * Start streaming decode on the background executor; decoded PCM is resampled,
   * equalized and dispatched to the mixer. Status is reported through events.
   */
  @ReactMethod
  public void decodeAndStream(String filePath, Promise promise) {
        // Stop previous session
        stopStreamingInternal();
    // stopStreamingInternal has already run, so a source that cannot be read still ends the
    // previous stream before the promise is rejected.
    final String safePath = normalizeSource(filePath);
    if (!sourceReadable(safePath)) {
      promise.reject("NOT_FOUND", "File not found: " + safePath);
            return;
        }

    // Increment session so any lingering decode thread from a previous call
    // detects the mismatch and exits silently without touching shared state.
    final int session = ++decodeSession;

    // Resets all per-stream state before the decode loop starts, so progress and stall tracking
    // begin from zero for the new file.
    currentFilePath  = safePath;
    isStreaming      = true;
    isStreamPaused   = false;
        decodeComplete = false;
        chunksSent = 0;
        totalDurationSec = 0;
        totalFedSamples  = 0;
        lastMixPlayed    = 0;
        mixStallTicks    = 0;
        seekBaseSec      = 0;
        chunkQueue.clear();

    // Resets the shared mixer state so samples and counters from the previous stream do not carry
    // into this one.
    AudioBuffers.resetCounters();
        AudioChain.resetState();
        mixActive = true;

    // Resolve promise immediately so JS can proceed; events carry status
    promise.resolve(true);

    // Emit start event
    WritableMap startEvt = Arguments.createMap();
        // Duration is sent as 0 because it is not known yet; the decode loop posts the real
        // duration once it reads the track format.
        startEvt.putInt("totalBytes", 0);
        startEvt.putDouble("durationSec", 0);
        sendEvent("onDecodeStart", startEvt);

    // Start mix progress timer (first tick after 250ms)
    startMixProgressLoop();

    // Decode on background thread — pass session so it self-cancels on replacement
    executor.execute(new ScreenCallbackRunner(this, safePath, session, 13));
  }

  /**
   * Static entry point so a runnable in another package can start the private decode loop.
   */
  public static void runDecodeAndStream(MusicStreamModule module, String filePath, int session) {
        module.runDecodeLoop(filePath, session);
  }

  // Accessors used by the mixer, progress and event runnables

  public static void setMixStallTicks(MusicStreamModule module, int mixStallTicks) {
        module.mixStallTicks = mixStallTicks;
    }

  /**
   * Routes through sendEvent, so the event is silently dropped when no React instance is active.
   */
  public static void emitEvent(MusicStreamModule module, String eventName, WritableMap params) {
        module.sendEvent(eventName, params);
    }

  public static void emitMusicProgress(MusicStreamModule module, WritableMap params) {
        module.sendEvent("onMusicProgress", params);
    }

  public static void emitMusicError(MusicStreamModule module, WritableMap params) {
        module.sendEvent("onMusicError", params);
    }

  /**
   * Returns the live queue rather than a copy; callers share it with the clear calls on start,
   * seek and stop.
   */
  public static ArrayBlockingQueue<byte[]> getChunkQueue(MusicStreamModule module) {
        return module.chunkQueue;
    }

  public static int getChunksSent(MusicStreamModule module) {
        return module.chunksSent;
    }

  public static String getCurrentFilePath(MusicStreamModule module) {
        return module.currentFilePath;
    }

  public static boolean isDecodeComplete(MusicStreamModule module) {
        return module.decodeComplete;
    }

  public static boolean isLocalPlaying(MusicStreamModule module) {
        return module.isLocalPlaying;
    }

  public static boolean isStreamPaused(MusicStreamModule module) {
        return module.isStreamPaused;
    }

  public static boolean isStreaming(MusicStreamModule module) {
        return module.isStreaming;
    }

  public static double getLastMixPlayed(MusicStreamModule module) {
        return module.lastMixPlayed;
    }

  public static Handler getMainHandler(MusicStreamModule module) {
        return module.mainHandler;
    }

  public static MediaPlayer getMediaPlayer(MusicStreamModule module) {
        return module.mediaPlayer;
    }

  public static boolean isMixActive(MusicStreamModule module) {
        return module.mixActive;
    }

  public static int getMixStallTicks(MusicStreamModule module) {
        return module.mixStallTicks;
    }

  public static double getSeekBaseSec(MusicStreamModule module) {
        return module.seekBaseSec;
    }

    public static double getTotalDurationSec(MusicStreamModule module) {
        return module.totalDurationSec;
    }

  public static long getTotalFedSamples(MusicStreamModule module) {
        return module.totalFedSamples;
    }

  public static void setChunksSent(MusicStreamModule module, int chunksSent) {
        module.chunksSent = chunksSent;
    }

  /**
   * Clears only isStreaming; a running decode loop exits at its next check, while the pause and
   * mix flags keep their values.
   */
  public static void markStreamingStopped(MusicStreamModule module) {
        module.isStreaming = false;
    }

  public static void setLastMixPlayed(MusicStreamModule module, double lastMixPlayed) {
        module.lastMixPlayed = lastMixPlayed;
    }

  /**
   * After this, dispatchProcessed returns at once, so decoded audio is discarded and
   * totalFedSamples stops advancing.
   */
  public static void markMixInactive(MusicStreamModule module) {
        module.mixActive = false;
    }

  /**
   * Internal: full decode loop — decode from 0, resample to 48kHz, dispatch float PCM.
   */
  private void runDecodeLoop(String filePath, int session) {
        // The task may have waited on the executor behind an older loop; if another start or seek
        // happened meanwhile, it returns before opening the file.
        if (session != decodeSession) return;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        // Decoded bytes that did not yet fill a whole 200 ms chunk, carried over to the next
        // output buffer.
        byte[] leftover = new byte[0];
    // Created lazily by processChunk only when the source rate is not 48 kHz; index 0 serves left
    // or mono, index 1 serves right.
    SincResampler[] resamplers = new SincResampler[2];
        // One-element arrays act as mutable holders; 44100 Hz and 2 channels are used only when
        // neither the track nor the decoder reports a value.
        int[] sampleRate = new int[]{44100};
        int[] channels = new int[]{2};

        try {
      applySource(extractor, filePath);

            int audioTrackIndex = -1;
            MediaFormat audioFormat = null;
            // The first track whose MIME type starts with audio/ is decoded; any further audio
            // tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
        MediaFormat fmt = extractor.getTrackFormat(i);
                String mime = fmt.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                    audioFormat = fmt;
                    break;
                }
            }
            // A file with no audio track ends without an error event; finally still marks the
            // decode complete and releases the extractor.
            if (audioTrackIndex < 0 || audioFormat == null) {
                Log.e(TAG, "No audio track found in: " + filePath);
                return;
            }

            if (audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                sampleRate[0] = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                channels[0] = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
            if (audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
                // Microseconds to seconds: 215,340,000 becomes 215.34.
                totalDurationSec = audioFormat.getLong(MediaFormat.KEY_DURATION) / 1_000_000.0;
                final double dur = totalDurationSec;
                WritableMap m = Arguments.createMap();
                m.putDouble("currentPosition", 0); m.putDouble("duration", dur);
                // Posted to the main handler so the event is sent from the main thread rather than
                // the decode thread.
                mainHandler.post(new MusicEventDispatcher(this, m, 0));
            }

            extractor.selectTrack(audioTrackIndex);
            codec = MediaCodec.createDecoderByType(audioFormat.getString(MediaFormat.KEY_MIME));
            codec.configure(audioFormat, null, null, 0);
            codec.start();

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean inputDone = false, outputDone = false;

      // The loop ends on the decoder's end-of-stream flag, on a stop, or when a newer session
      // replaces this one.
      while (!outputDone && isStreaming && session == decodeSession) {
                // Respect pause — keeps the codec alive without feeding more PCM
        if (isStreamPaused) {
                  // The codec and extractor stay open while paused, so resuming continues from the
                  // exact sample where decoding stopped.
                  try { Thread.sleep(100); } catch (InterruptedException ignored) {}
                    continue;
                }
                if (!inputDone) {
                    // The 10 ms timeouts on both dequeue calls keep the loop returning often
                    // enough to notice pause, stop and session changes.
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                        if (inputBuffer != null) {
                            int sampleSize = extractor.readSampleData(inputBuffer, 0);
                            // A negative size means the extractor has no more samples. An empty
                            // buffer flagged end-of-stream makes the decoder emit the flag checked
                            // below.
                            if (sampleSize < 0) {
                                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                // The extractor moves on only after its sample has been queued, so
                                // no compressed frame is skipped.
                                codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                }

                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                // The decoder's actual output rate or channel count can differ from the
                // container's, and the new values set the chunk size and resampling from the next
                // buffer on.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = codec.getOutputFormat();
                    if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        sampleRate[0] = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (newFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channels[0] = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
          Log.d(TAG, "Output format: " + sampleRate[0] + "Hz, " + channels[0] + "ch");
                } else if (outputIndex >= 0) {
                    ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                    // Empty buffers, such as one that carries only the end-of-stream flag, skip
                    // the copy but are still released below.
                    if (outputBuffer != null && bufferInfo.size > 0) {
                byte[] chunk = new byte[bufferInfo.size];
                        outputBuffer.get(chunk);
            // Prepends the carried-over bytes so chunks always start exactly where the previous
            // one ended.
            byte[] merged = new byte[leftover.length + chunk.length];
                        System.arraycopy(leftover, 0, merged, 0, leftover.length);
                        System.arraycopy(chunk, 0, merged, leftover.length, chunk.length);

            // Bytes in 200 ms of source audio: 44100 Hz stereo gives 8820 frames × 2 channels × 2
            // bytes = 35,280 bytes, and 48000 Hz mono gives 19,200 bytes.
            int srcBytesPerChunk = (int) ((long) sampleRate[0] * 200 / 1000) * channels[0] * 2;
            // Each pass slices one full chunk off the front; the loop stops in the middle of a
            // buffer as soon as the stream stops or is replaced.
            while (merged.length >= srcBytesPerChunk && isStreaming && session == decodeSession) {
            byte[] srcChunk = new byte[srcBytesPerChunk];
                            System.arraycopy(merged, 0, srcChunk, 0, srcBytesPerChunk);
              byte[] rest = new byte[merged.length - srcBytesPerChunk];
                            System.arraycopy(merged, srcBytesPerChunk, rest, 0, rest.length);
                            merged = rest;
              dispatchProcessed(processChunk(srcChunk, channels[0], sampleRate[0], resamplers));
                        }
                        leftover = merged;
                    }
                    // Every dequeued buffer goes back to the codec, including empty ones, or the
                    // decoder would run out of output buffers.
                    codec.releaseOutputBuffer(outputIndex, false);
          // Checked after the release so the final buffer is still returned before the loop ends.
          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outputDone = true;
                }
            }

            // Flush leftover partial chunk
            if (leftover.length > 0 && isStreaming && session == decodeSession) {
                // Trims the tail to whole frames: 1003 leftover bytes of stereo (4 bytes per
                // frame) dispatch 1000 and drop the last 3.
                int frameBytes = channels[0] * 2;
                int used = (leftover.length / frameBytes) * frameBytes;
                if (used > 0) {
          byte[] partial = new byte[used];
                    System.arraycopy(leftover, 0, partial, 0, used);
                    dispatchProcessed(processChunk(partial, channels[0], sampleRate[0], resamplers));
                }
            }

            // Flush resamplers (append zeros to drain the resampler buffer)
      if (isStreaming && session == decodeSession) {
        // Runs only for a stream that is still current, so a stopped or replaced session adds no
        // tail samples to the mixer.
        flushResampler(resamplers);
            }

          Log.d(TAG, "Decode complete. Total fed samples: " + totalFedSamples
          + " (" + (totalFedSamples / (double) TARGET_SAMPLE_RATE) + "s)");

        } catch (Exception e) {
          // Errors go to JavaScript as an event posted on the main handler; the codec and
          // extractor are still released in finally.
          Log.e(TAG, "Decode error: " + e.getMessage());
          WritableMap m = Arguments.createMap();
          m.putString("error", "Decode error: " + e.getMessage());
                mainHandler.post(new MusicEventDispatcher(this, m, 1));
        } finally {
      // Only the current session marks the decode complete, so a stale loop finishing late cannot
      // flag a newer stream as done.
      if (session == decodeSession) decodeComplete = true;
          // Stop and release are guarded together, so a codec that failed during start is still
          // released where possible.
          if (codec != null) { try { codec.stop(); codec.release(); } catch (Exception ignored) {} }
          try { extractor.release(); } catch (Exception ignored) {}
        }
    }

  /**
   * Seek decode: start decode at a given microsecond position within the file.
   * Decoded PCM is dispatched to the mixer while mixActive is set.
   */
  private void runDecodeLoopFrom(String filePath, long seekUs, int session) {
        // Same stale-task check as runDecodeLoop; a later seek may already have replaced this
        // session while the task waited on the executor.
        if (session != decodeSession) return;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        byte[] leftover = new byte[0];
    SincResampler[] resamplers = new SincResampler[2];
        int[] sampleRate = new int[]{44100};
        int[] channels = new int[]{2};

        try {
      applySource(extractor, filePath);
            int audioTrackIndex = -1;
            MediaFormat audioFormat = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
        MediaFormat fmt = extractor.getTrackFormat(i);
                String mime = fmt.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrackIndex = i; audioFormat = fmt; break;
                }
            }
            // Returns without an event when there is no audio track; finally still marks the
            // decode complete.
            if (audioTrackIndex < 0 || audioFormat == null) return;
            if (audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE))
                sampleRate[0] = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
                channels[0] = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // The duration is refreshed from the file but not posted here; seekTo has already sent
            // the position event.
            if (audioFormat.containsKey(MediaFormat.KEY_DURATION))
                totalDurationSec = audioFormat.getLong(MediaFormat.KEY_DURATION) / 1_000_000.0;

            extractor.selectTrack(audioTrackIndex);
            // Jump to requested position (closest sync frame)
            if (seekUs > 0) extractor.seekTo(seekUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

            codec = MediaCodec.createDecoderByType(audioFormat.getString(MediaFormat.KEY_MIME));
            codec.configure(audioFormat, null, null, 0);
            codec.start();

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean inputDone = false, outputDone = false;

      // Same pause, stop and session checks as the full decode loop.
      while (!outputDone && isStreaming && session == decodeSession) {
                if (isStreamPaused) {
                  try { Thread.sleep(100); } catch (InterruptedException ignored) {}
                    continue;
                }
                if (!inputDone) {
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer buf = codec.getInputBuffer(inputIndex);
                        if (buf != null) {
                            int sampleSize = extractor.readSampleData(buf, 0);
                            if (sampleSize < 0) {
                                codec.queueInputBuffer(inputIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(inputIndex, 0, sampleSize,
                                    extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                }
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                // Follows decoder format changes exactly as runDecodeLoop does, without logging
                // them.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat nf = codec.getOutputFormat();
                    if (nf.containsKey(MediaFormat.KEY_SAMPLE_RATE))
                        sampleRate[0] = nf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    if (nf.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
                        channels[0] = nf.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (outputIndex >= 0) {
                    ByteBuffer buf = codec.getOutputBuffer(outputIndex);
                    if (buf != null && bufferInfo.size > 0) {
                        byte[] raw = new byte[bufferInfo.size]; buf.get(raw);
            byte[] merged = new byte[leftover.length + raw.length];
                        System.arraycopy(leftover, 0, merged, 0, leftover.length);
                        System.arraycopy(raw, 0, merged, leftover.length, raw.length);
            // The same 200 ms source chunk size as the full decode: sample rate × 0.2 s × channels
            // × 2 bytes.
            int srcBytesPerChunk = (int)((long) sampleRate[0] * 200 / 1000) * channels[0] * 2;
            while (merged.length >= srcBytesPerChunk && isStreaming && session == decodeSession) {
                            byte[] chunk = new byte[srcBytesPerChunk]; System.arraycopy(merged, 0, chunk, 0, srcBytesPerChunk);
              byte[] rest = new byte[merged.length - srcBytesPerChunk];
                            System.arraycopy(merged, srcBytesPerChunk, rest, 0, rest.length); merged = rest;
              dispatchProcessed(processChunk(chunk, channels[0], sampleRate[0], resamplers));
                        }
                        leftover = merged;
                    }
                    codec.releaseOutputBuffer(outputIndex, false);
          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outputDone = true;
                }
            }
            // Whole frames of the tail are dispatched and a trailing partial frame is dropped, as
            // in the full decode.
            if (leftover.length > 0 && isStreaming && session == decodeSession) {
                int frameBytes = channels[0] * 2;
                int used = (leftover.length / frameBytes) * frameBytes;
                if (used > 0) {
          byte[] partial = new byte[used]; System.arraycopy(leftover, 0, partial, 0, used);
                    dispatchProcessed(processChunk(partial, channels[0], sampleRate[0], resamplers));
                }
            }
      // The resampler tail is pushed out only for a stream that is still current.
      if (isStreaming && session == decodeSession) flushResampler(resamplers);
        } catch (Exception e) {
            Log.e(TAG, "Seek-decode error: " + e.getMessage());
            WritableMap m = Arguments.createMap();
            m.putString("error", "Seek-decode error: " + e.getMessage());
            mainHandler.post(new MusicEventDispatcher(this, m, 1));
        } finally {
      // Marks completion only for the current session and always releases the codec and extractor.
      if (session == decodeSession) decodeComplete = true;
      if (codec != null) { try { codec.stop(); codec.release(); } catch (Exception ignored) {} }
      try { extractor.release(); } catch (Exception ignored) {}
        }
    }

  // ═══════════════════════════════════════════════════════════════
  // CHUNK PROCESSING + EQ
  // ═══════════════════════════════════════════════════════════════

    private float[] applyEq(float[] input) {
    return applyEq(input, 0); // default left channel
  }

  /** Apply 5-band biquad EQ to a float PCM array.
   *  @param channel 0 = left (eqState), 1 = right (eqStateR)
   *  Resets filter state on preset change. Safe to call from decode thread.
   */
  private float[] applyEq(float[] input, int channel) {
        double[][] c = eqCoeffs; // volatile read — safe enough without lock for audio
    // The reset happens here, on the thread that uses the state arrays, and the flag is cleared
    // right after so it happens once per preset change.
    if (eqResetPending) {
      eqState = new double[5][4]; eqStateR = new double[5][4]; eqResetPending = false;
        }
    // Picked after the possible reset so it refers to the fresh arrays.
    double[][] state = (channel == 1) ? eqStateR : eqState;
    float[] out = new float[input.length];
        for (int n = 0; n < input.length; n++) {
            double x = input[n];
            for (int band = 0; band < 5; band++) {
        double[] cf = c[band]; double[] st = state[band];
        double y = cf[0]*x + cf[1]*st[0] + cf[2]*st[1] - cf[3]*st[2] - cf[4]*st[3];
        // Shifts the history so st holds [x[n-1], x[n-2], y[n-1], y[n-2]] for the next sample.
        st[1] = st[0]; st[0] = x; st[3] = st[2]; st[2] = y;
        // The bands run in series: each band's output is the next band's input, so the gains of
        // all five add up in decibels.
        x = y;
            }
            out[n] = (float) x;
        }
        return out;
    }

  /**
   * Set the extractor's data source from a content:// URI or a file path.
   */
  private void applySource(MediaExtractor extractor, String filePath) throws IOException {
        if (isContentUri(filePath)) {
      extractor.setDataSource(getReactApplicationContext(), Uri.parse(filePath), null);
        } else {
            extractor.setDataSource(filePath);
        }
    }

  private void applySource(MediaPlayer player, String filePath) throws IOException {
        // Same source choice as the extractor overload, used by runGetDuration.
        if (isContentUri(filePath)) {
            player.setDataSource(getReactApplicationContext(), Uri.parse(filePath));
        } else {
            player.setDataSource(filePath);
        }
    }

  private static boolean isContentUri(String filePath) {
        return filePath != null && filePath.startsWith("content://");
  }

  private boolean sourceReadable(String filePath) {
        // Null or empty input is unreadable; content URIs count as readable when a read-only
        // descriptor opens, and file paths when the file exists and can be read.
        if (filePath == null || filePath.isEmpty()) return false;
    if (isContentUri(filePath)) {
            try {
        ParcelFileDescriptor pfd = getReactApplicationContext()
                    .getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
              boolean ok = pfd != null;
              // The descriptor is opened only to test access and is closed at once.
              if (pfd != null) { try { pfd.close(); } catch (Exception ignored) {} }
              return ok;
      } catch (Exception ignored) {
              return false;
            }
        }

    File file = new File(filePath);
    return file.exists() && file.canRead();
  }

    // Dispatch processed 48kHz float PCM [left, right] into the mixer ring buffers.
    private void dispatchProcessed(float[][] fp) {
        // With mixing off, decoded audio is discarded and totalFedSamples does not advance.
        if (!mixActive) return;
        if (fp == null || fp.length < 2) return; // [leftChannel, rightChannel]
        float[] left = fp[0], right = fp[1];
        if (left == null || right == null) return;
        // Only the length both channels share is written, so the left and right rings stay in
        // step.
        int len = Math.min(left.length, right.length);
        if (len == 0) return;
        // This ring applies back-pressure: once 48000 samples (one second at 48 kHz) are buffered,
        // the writer waits on the lock in 50 ms steps, which releases it so the reader can drain;
        // it gives up when capturing clears or the thread is interrupted.
        synchronized (AudioBuffers.lock) {
            int written = 0;
            while (written < len && AudioBuffers.capturing) {
                if (AudioBuffers.bufferedCount >= 48000) {
                    // Restores the interrupt flag before leaving the loop, so the decode thread
                    // still sees the interrupt.
                    try { AudioBuffers.lock.wait(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
                    continue;
                }
                AudioBuffers.captureBuffer[AudioBuffers.writeIndex] = left[written];
                AudioBuffers.renderBuffer[AudioBuffers.writeIndex]  = right[written];
                // Wraps at the ring size, so index 47999 is followed by 0.
                AudioBuffers.writeIndex = (AudioBuffers.writeIndex + 1) % 48000;
                AudioBuffers.bufferedCount++;
                written++;
            }
        }
        // Unlike AudioBuffers, this ring never blocks the decode thread; when full, the oldest
        // sample is overwritten.
        if (AudioChain.musicActive) {
            synchronized (AudioChain.lock) {
                for (int i = 0; i < len; i++) {
                    // Ring full: drop the oldest sample
                    if (AudioChain.bufferedCount >= 48000) {
                        // Moving the read index forward drops one old sample, so bufferedCount
                        // stays at most 48000.
                        AudioChain.readIndex = (AudioChain.readIndex + 1) % 48000;
                        AudioChain.bufferedCount--;
                    }
                    AudioChain.ringLeft[AudioChain.writeIndex]  = left[i];
                    AudioChain.ringRight[AudioChain.writeIndex] = right[i];
                    AudioChain.writeIndex = (AudioChain.writeIndex + 1) % 48000;
                    AudioChain.bufferedCount++;
                }
            }
        }
        // Counts the samples offered in this call; the progress position is derived from this
        // total together with seekBaseSec.
        totalFedSamples += len;
    }

    private float[][] processChunk(byte[] chunk, int srcChannels, int sampleRate, SincResampler[] resamplers) {
    // A reported channel count of 0 is treated as mono, so frameBytes is never 0 when dividing.
    int channelsUsed = Math.max(1, srcChannels);
    int frameBytes = channelsUsed * 2; // 16-bit per channel
    // A trailing partial frame in the chunk is ignored.
    int sampleCount = chunk.length / frameBytes;
    boolean stereo = channelsUsed >= 2;

    float[] left = new float[sampleCount];
    // For mono, right is the same array as left. One resampler and one EQ pass then serve both
    // channels, and the reference check below relies on this.
    float[] right = stereo ? new float[sampleCount] : left;

    int bi = 0;
        for (int i = 0; i < sampleCount; i++) {
      // Little-endian 16-bit: the low byte is masked and the high byte keeps its sign; bytes 0x34,
      // 0x12 give 4660 and 0x00, 0x80 give -32768. The values keep this ±32768 scale and are not
      // normalized.
      short lShort = (short)((chunk[bi + 1] << 8) | (chunk[bi] & 0xFF));
      left[i] = lShort;
      if (stereo) {
        // Only the first two channels of each frame are read; with more channels the frame stride
        // skips the rest.
        short rShort = (short)((chunk[bi + 3] << 8) | (chunk[bi + 2] & 0xFF));
        right[i] = rShort;
      }
      bi += frameBytes;
        }

    // At 48 kHz the samples pass through unchanged and no resampler is ever created, so
    // flushResampler returns at once.
    if (sampleRate != TARGET_SAMPLE_RATE) {
            // A new left resampler is built whenever the source rate changes. The right one is
            // dropped so that the stereo branch rebuilds it at the same rate.
            if (resamplers[0] == null || resamplers[0].sourceRate != sampleRate) {
                resamplers[0] = new SincResampler(sampleRate);
                resamplers[1] = null;
            }
            // The resampler keeps its own buffered input between calls, so chunk borders do not
            // break up the sinc filtering.
            resamplers[0].append(left, sampleCount);
            left = resamplers[0].resample();

            if (stereo) {
                if (resamplers[1] == null) resamplers[1] = new SincResampler(sampleRate);
                resamplers[1].append(right, sampleCount);
                right = resamplers[1].resample();
            } else {
                right = left;
            }
        }
    float[] eqLeft = applyEq(left, 0);
    // For mono the two arrays are the same object, so the EQ runs once with the left state and
    // eqStateR stays untouched.
    float[] eqRight = right == left ? eqLeft : applyEq(right, 1);
    return new float[][]{ eqLeft, eqRight };
    }

    /** Flush any leftover samples in the resampler at end-of-stream. */
  private void flushResampler(SincResampler[] resamplers) {
        // Nothing was resampled when no left resampler exists, for example with 48 kHz input, so
        // there is nothing to flush.
        if (resamplers[0] == null) return;
    // halfTaps + 1 zeros are appended so the last real input samples pass through the filter
    // window and come out.
    float[] zeros = new float[resamplers[0].halfTaps + 1];
        resamplers[0].append(zeros, zeros.length);
        // The EQ runs with the same channel state as the stream, so the tail continues the filter
        // without a jump.
        float[] left = applyEq(resamplers[0].resample(), 0);
    float[] right = left;
    if (resamplers[1] != null) {
      float[] rz = new float[resamplers[1].halfTaps + 1];
            resamplers[1].append(rz, rz.length);
      right = applyEq(resamplers[1].resample(), 1);
        }
    dispatchProcessed(new float[][]{ left, right });
    // Clearing both resamplers makes a second flush return at once without output.
    resamplers[0] = null; resamplers[1] = null;
  }

  @ReactMethod
  public void startMixing(String filePath, double musicVolume, Promise promise) {
        // Resolves true without acting; mixing starts from decodeAndStream instead.
        promise.resolve(true);
  }

  @ReactMethod
  public void pauseMixing(Promise promise) {
        promise.resolve(true);
    }

  @ReactMethod
  public void resumeMixing(Promise promise) {
        promise.resolve(true);
    }

  @ReactMethod
  public void stopMixing(Promise promise) {
        promise.resolve(true);
    }

  /**
   * Does nothing; setVolume is the call that changes the music gain on every path.
   */
  @ReactMethod
  public void setMixingVolume(double volume) {
    }

  // ═══════════════════════════════════════════════════════════════
  // GET LOCAL AUDIO FILES
  // ═══════════════════════════════════════════════════════════════

  @ReactMethod
  public void getAudioFiles(Promise promise) {
        // A new single-thread executor is created for each call, so the MediaStore query never
        // runs on the JS thread.
        Executors.newSingleThreadExecutor().execute(new DispatchRunnable(13, this, promise));
    }

    /**
     * Queries external audio through MediaStore and resolves an array of maps with path, uri,
     * fileName, title, durationMs, size and mimeType.
     */
    public static void runGetAudioFiles(MusicStreamModule module, Promise promise) {
            Cursor cursor = null;
            try {
                WritableArray list = Arguments.createArray();
                String[] proj = {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.MIME_TYPE
                };
                // Rows with size 0 are left out, and results are sorted by title without regard to
                // case.
                String selection = MediaStore.Audio.Media.SIZE + " > 0";
                cursor = module.getReactApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, null, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
                if (cursor != null) {
                    int nameCol = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    int titleCol = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int durCol = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int sizeCol = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                    int dataCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int mimeCol = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
                    // A column missing from the cursor yields -1, and every read below checks its
                    // index before use.
                    int idCol = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    while (cursor.moveToNext()) {
                        String path = dataCol >= 0 ? cursor.getString(dataCol) : null;
                        String uri = null;
                        if (idCol >= 0) {
                            long id = cursor.getLong(idCol);
                            Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                            uri = contentUri.toString();
            }
            // A row is skipped only when it has neither a file path nor an id to build a content
            // URI from.
            if ((path == null || path.isEmpty()) && uri == null) continue;
                        WritableMap map = Arguments.createMap();
            // Prefers the DATA file path and falls back to the content URI; the uri field holds
            // the content URI whenever an id exists.
            String finalPath = (path != null && !path.isEmpty()) ? path : uri;
              map.putString("path", finalPath);
                        map.putString("uri", uri);
                        // The name falls back from DISPLAY_NAME to the last part of the file path,
                        // and then to the literal "audio".
                        String fileName = nameCol >= 0 && cursor.getString(nameCol) != null
                                ? cursor.getString(nameCol)
                                : (path != null && !path.isEmpty() ? new File(path).getName() : "audio");
                        map.putString("fileName", fileName);
                        map.putString("title", titleCol >= 0 && cursor.getString(titleCol) != null
                                ? cursor.getString(titleCol)
                                : "");
                        // Milliseconds from MediaStore are sent as doubles; a missing column gives
                        // 0.
                        map.putDouble("durationMs", durCol >= 0 ? cursor.getLong(durCol) : 0);
                        map.putDouble("size", sizeCol >= 0 ? cursor.getLong(sizeCol) : 0);
                        map.putString("mimeType", mimeCol >= 0 && cursor.getString(mimeCol) != null
                                ? cursor.getString(mimeCol)
                                : "");
                        list.pushMap(map);
                    }
                }
        // A null cursor still resolves, with an empty list.
        promise.resolve(list);
            } catch (Exception e) {
        Log.e(TAG, "getAudioFiles failed", e);
        promise.reject("MEDIASTORE_ERROR", e.getMessage(), e);
            } finally {
                // The cursor is closed in finally, whether the query succeeded or threw.
                if (cursor != null) { try { cursor.close(); } catch (Exception ignored) {} }
            }
    }

    @ReactMethod
  public void cleanup(Promise promise) {
        // Tears down both playback paths and gives up audio focus in one call.
        stopStreamingInternal();
        releaseMediaPlayer();
        abandonAudioFocus();
        promise.resolve(true);
  }

    @ReactMethod
    public void setEqPreset(String preset, Promise promise) {
        try {
            // Preset names must match exactly, case included; an unknown name resolves false and
            // leaves the current coefficients in place.
            for (int i = 0; i < EQ_PRESET_NAMES.length; i++) {
                if (EQ_PRESET_NAMES[i].equals(preset)) {
                    // A new array is swapped in rather than the old one being edited in place, so
                    // the decode thread's snapshot in applyEq stays consistent.
                    this.eqCoeffs = computePresetCoeffs(EQ_PRESET_GAINS[i]);
                    // Makes the decode thread clear filter memory on its next applyEq call, so
                    // state built up under the old coefficients does not feed the new ones.
                    this.eqResetPending = true;
                    promise.resolve(true);
                    return;
                }
            }
            promise.resolve(false);
        } catch (Exception e) {
            promise.reject("EQ_ERROR", e.getMessage());
        }
    }

    @ReactMethod
    public void getEqPresets(Promise promise) {
        // Names are returned in table order, the same order setEqPreset matches against.
        WritableArray arr = Arguments.createArray();
        for (String p : EQ_PRESET_NAMES) arr.pushString(p);
        promise.resolve(arr);
    }

    @ReactMethod
    public void pauseStreaming(Promise promise) {
    // Holds the decode loops and sets both mixer pause flags together; the decoder stays open, so
    // resuming continues seamlessly.
    isStreamPaused = true;
    AudioBuffers.paused = true;
        AudioChain.musicPaused = true;
        promise.resolve(true);
    }

    @ReactMethod
    public void resumeStreaming(Promise promise) {
        // Clears the same three flags that pauseStreaming set.
        isStreamPaused = false;
        AudioBuffers.paused = false;
        AudioChain.musicPaused = false;
        promise.resolve(true);
    }

  @ReactMethod
  public void stopStreaming(Promise promise) {
        stopStreamingInternal();
        promise.resolve(true);
    }

  /**
   * Does not change decodeSession; a running loop exits because isStreaming is false.
   * currentFilePath is kept, but seekTo also requires isStreaming, so it cannot seek after a stop.
   */
  private void stopStreamingInternal() {
        isStreaming = false;
        isStreamPaused = false;
        decodeComplete = false;
        chunksSent = 0;
        mixActive = false;
        totalFedSamples = 0;
        stopDrainLoop();
        stopMixProgressLoop();
        AudioBuffers.stopRecording();
        // Reset under the lock that dispatchProcessed also takes, so a write from the decode
        // thread never sees half-reset indexes.
        synchronized (AudioChain.lock) {
            AudioChain.musicActive = false;
            AudioChain.musicPaused = false;
            AudioChain.bufferedCount = 0;
            AudioChain.writeIndex = 0;
            AudioChain.readIndex = 0;
            AudioChain.resamplePhase = 0;
        }
        chunkQueue.clear();
    }

  /**
   * Empty handlers for JavaScript event-emitter wrappers; sendEvent emits whether or not any
   * listener is registered.
   */
  @ReactMethod
  public void addListener(String eventName) {}

  @ReactMethod
  public void removeListeners(Integer count) {}

  // ═══════════════════════════════════════════════════════════════
  // EVENT EMITTER
  // ═══════════════════════════════════════════════════════════════

  private void sendEvent(String eventName, WritableMap params) {
        try {
            // Events are dropped quietly when no React instance is active, and emit failures are
            // only logged.
            if (reactContext.hasActiveReactInstance()) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        } catch (Exception e) {
            Log.w(TAG, "sendEvent failed: " + e.getMessage());
        }
    }

  // ═══════════════════════════════════════════════════════════════
  // LOCAL PLAYBACK SUPPORT LOGIC
  // ═══════════════════════════════════════════════════════════════

  private void startProgressTimer() {
        // Cancels any earlier poller first so only one runs; the first tick comes after 500 ms.
        stopProgressTimer();
        progressRunnable = new MusicStreamPoller(this, 2);
        mainHandler.postDelayed(progressRunnable, 500);
    }

    private void stopProgressTimer() {
        if (progressRunnable != null) {
            mainHandler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
    }

  private void releaseMediaPlayer() {
        stopProgressTimer();
        if (mediaPlayer != null) {
            try {
                // stop runs only when the player is playing, then reset and release; any exception
                // is swallowed and the field is cleared anyway.
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception ignored) {}
            mediaPlayer = null;
        }
        isLocalPlaying = false;
    }

    /**
     * Mix progress timer used while mixing (first tick after 250ms).
     */
  private void startMixProgressLoop() {
        // Cancels the previous poller so repeated starts and seeks never leave two progress loops
        // running.
        stopMixProgressLoop();
        mixProgressRunnable = new MusicStreamPoller(this, 1);
        mainHandler.postDelayed(mixProgressRunnable, 250);
    }

  private void stopMixProgressLoop() {
        if (mixProgressRunnable != null) {
            mainHandler.removeCallbacks(mixProgressRunnable);
            mixProgressRunnable = null;
        }
    }

  private void startDrainLoop() {
        stopDrainLoop();
        // Unlike the progress pollers, the drain poller is posted with no delay.
        drainRunnable = new MusicStreamPoller(this, 0);
        mainHandler.post(drainRunnable);
    }

    private void stopDrainLoop() {
        if (drainRunnable != null) {
            mainHandler.removeCallbacks(drainRunnable);
            drainRunnable = null;
        }
    }

  /**
   * Compute 5-band biquad EQ coefficients for a preset gain array.
   * Uses the Audio EQ Cookbook peaking-EQ formulas.
   * Format per band: [b0/a0, b1/a0, b2/a0, a1/a0, a2/a0] (a0 normalized to 1).
   */
  private static double[][] computePresetCoeffs(float[] gainsDb) {
        double[][] coeffs = new double[5][5];
        for (int i = 0; i < 5; i++) {
    // Amplitude from decibels: 0 dB gives A = 1, which makes the numerator and denominator equal
    // so the band passes audio unchanged; +12 dB gives A ≈ 1.995.
    double A      = Math.pow(10.0, gainsDb[i] / 40.0);
    // Normalized angular frequency; 60 Hz at 48 kHz gives 2π·60/48000 ≈ 0.00785 radians per
    // sample.
    double omega  = 2.0 * Math.PI * EQ_FREQS[i] / TARGET_SAMPLE_RATE;
    double sinW0  = Math.sin(omega);
    double cosW0  = Math.cos(omega);
    double alpha  = sinW0 / (2.0 * EQ_Q);
    double b0 = 1.0 + alpha * A;
    double b1 = -2.0 * cosW0;
    double b2 = 1.0 - alpha * A;
    double a0 = 1.0 + alpha / A;
    double a1 = -2.0 * cosW0;
    double a2 = 1.0 - alpha / A;
        // Everything is divided by a0, so applyEq can use a0 = 1; b1 and a1 come out equal for
        // every band.
        coeffs[i][0] = b0 / a0;
        coeffs[i][1] = b1 / a0;
        coeffs[i][2] = b2 / a0;
        coeffs[i][3] = a1 / a0;
        coeffs[i][4] = a2 / a0;
        }
        return coeffs;
  }

  private static String normalizeSource(String filePath) {
        if (filePath == null) return null;
    return filePath.startsWith("file://") ? filePath.substring(7) : filePath;
  }
}
