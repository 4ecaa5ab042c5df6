/*
 * Runs MusicStreamModule inside a bare React host and feeds it synthetic tone files. Robolectric's
 * media extractor serves the files, and a pass-through raw decoder decodes them. The decoded audio
 * flows into static state in AudioBuffers and AudioChain. The test pulls it out with
 * WavAudioDevice.run, acting as the room's audio device. Module events are read back from the
 * React context's recorded JS calls, and promise outcomes land in one shared list. That static
 * state outlives each test, so setUp sets gain, mute, ramp and volume explicitly every time.
 */
package com.brateren.zulalive.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import app.audio.NoiseSuppressionFactoryHook;
import app.media.AudioBuffers;
import app.media.AudioChain;
import app.welladex.NativeModulePackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.defaults.DefaultReactHostDelegate;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.hermes.HermesInstance;
import com.oney.WebRTCModule.WebRTCModuleOptions;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import livekit.org.webrtc.audio.WavAudioDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** MusicStreamModule through the React host: the platform decoder, the mixer ring and the capture chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicStreamModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A synchronized list, because outcomes may arrive from other threads while the test thread
     * polls its size with sleeps.
     */
    private final List<Object> results = new Vector<>();
    private ReactHostImpl host;
    private MusicStreamModule music;

    @Before
    public void setUp() {
        // NativeModulePackage(8) is the only package, so the module is reached by name without the
        // rest of the app.
        host = new ReactHostImpl(app, new DefaultReactHostDelegate("index",
                JSBundleLoader.createAssetLoader(app, "assets://index.android.bundle", true),
                Collections.singletonList(new NativeModulePackage(8)), new HermesInstance(false), e -> { throw new RuntimeException(e); }, null),
                new ComponentFactory());
        music = (MusicStreamModule) host.getNativeModule("MusicStreamModule");
        // Each test installs a fresh processing factory on the shared WebRTC options, replacing
        // whatever an earlier test left there.
        WebRTCModuleOptions.getInstance().audioProcessingFactoryFactory = new NoiseSuppressionFactoryHook(null, 1);
        AudioChain.Companion.setRampEnabled(false);
        AudioChain.Companion.setGain(1f);
        AudioChain.Companion.setMuted(false);
        // This volume shapes the first test's expected peak: 10000 amplitude times 0.6 gives 6000.
        AudioBuffers.volume = 0.6f;
        // the platform decoder: raw PCM passes through unchanged
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    @Test
    public void decodedFileIsStreamedIntoTheRoomWithItsEvents() throws Exception {
        // One second of a 1 kHz tone at amplitude 10000, which is 44100 samples.
        String path = song("tone.raw", 1.0, 1000, 10000f);
        music.decodeAndStream(path, promise());
        // Up to 40 ticks. The loop stops early as soon as onMusicComplete appears.
        float[] room = playRoom(40);
        List<String> ev = events();
        assertEquals("(\"onDecodeStart\", {\"totalBytes\":0,\"durationSec\":0.0})", ev.get(0));
        assertTrue(ev.toString(), ev.contains("(\"onMusicProgress\", {\"currentPosition\":0.0,\"duration\":1.0})"));
        // The last two events are the end of decoding, then completion carrying the same path that
        // was passed in.
        assertEquals("(\"onDecodeEnd\", {})", ev.get(ev.size() - 2));
        assertEquals("(\"onMusicComplete\", {\"filePath\":\"" + path + "\"})", ev.get(ev.size() - 1));
        // one second at 48 kHz went into the mic, at the default hot-mic volume 0.6
        assertEquals(48000, AudioBuffers.processedCount, 100);
        // The tolerance of 200 around 6000 allows for resampling from 44.1 to 48 kHz.
        assertEquals(6000, peak(room, 0, room.length), 200);
        // Only the decodeAndStream promise was settled, and it resolved true.
        assertEquals(Collections.singletonList(true), results);
    }

    @Test
    public void controlsActOnTheStream() throws Exception {
        // A missing file rejects with NOT_FOUND, the first entry in the list checked at the end of
        // this test.
        music.decodeAndStream(new File(app.getCacheDir(), "none.mp3").getPath(), promise());
        // Disco resolves false and Bass true. Both are set before any stream exists, yet the bass
        // check below shows that Bass shapes the stream started afterwards.
        music.setEqPreset("Disco", promise());
        music.setEqPreset("Bass", promise());
        // 30 appears as a factor of 0.3 in the bass check below.
        music.setVolume(30, promise());
        String path = song("bass.raw", 3.0, 60, 1000f);
        music.decodeAndStream(path, promise());
        // Waits up to 4 s, 200 polls of 20 ms, for one second of audio (48000 samples) to be
        // buffered before pulling any.
        for (int i = 0; i < 200 && AudioBuffers.bufferedCount < 48000; i++) Thread.sleep(20);
        float[] first = WavAudioDevice.run(null, 50, null, null)[0].samples;
        // the Bass preset lifts 60 Hz about 4x; the volume is 0.3
        float bass = peak(first, 10000, first.length) / 300f;
        assertTrue("bass gain " + bass, bass > 3.5f && bass < 5f);

        music.pauseStreaming(promise());
        long played = AudioBuffers.processedCount;
        WavAudioDevice.run(null, 10, null, null);
        // While paused, pulling audio must consume nothing from the buffers.
        assertEquals(played, AudioBuffers.processedCount);
        music.resumeStreaming(promise());
        WavAudioDevice.run(null, 10, null, null);
        // Ten 10 ms frames at 48 kHz are 4800 samples, the exact count that resume must let
        // through.
        assertEquals(played + 4800, AudioBuffers.processedCount);

        music.seekTo(2000, promise());
        // Idling the main looper lets queued main-thread work run, so the progress event for 2.0
        // of 3.0 seconds is recorded before the events are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> ev = events();
        assertEquals("(\"onMusicProgress\", {\"currentPosition\":2.0,\"duration\":3.0})", ev.get(ev.size() - 1));
        music.stopStreaming(promise());
        assertFalse(AudioBuffers.capturing);
        // The list holds NOT_FOUND, then false for Disco, then seven trues: one each for Bass,
        // volume, the second decode, pause, resume, seek and stop.
        assertEquals("[rejected NOT_FOUND, false, true, true, true, true, true, true, true]", results.toString());
    }

    @Test
    public void durationAndAudioLibrary() throws Exception {
        String path = song("long.raw", 0.1, 440, 1000f);
        // The player info gives this 0.1 s file 215000 ms, so a getDuration result of 215.0 proves
        // the duration comes from the player, not from the file's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(215000, 0));
        // a paused stream does not hold the duration back
        music.decodeAndStream(song("paused.raw", 3.0, 440, 1000f), promise());
        music.pauseStreaming(promise());
        music.getDuration(path, promise());
        Robolectric.setupContentProvider(Library.class, "media");
        music.getAudioFiles(promise());
        // Waits up to 5 s, polling every 50 ms, for four outcomes, one per promise-taking call
        // above.
        for (int i = 0; i < 100 && results.size() < 4; i++) Thread.sleep(50);
        assertTrue(results.contains(215.0));
        // Row 1 has no _data, so its content URI is used as its path. Row 3, with zero duration
        // and size, is absent, because the expected text closes the array after two entries.
        assertTrue(results.toString(), results.toString().contains(
                "[{\"path\":\"/music/a.mp3\",\"uri\":\"content://media/external/audio/media/2\",\"fileName\":\"a.mp3\","
                + "\"title\":\"Alpha\",\"durationMs\":1000.0,\"size\":10.0,\"mimeType\":\"audio/mpeg\"},"
                + "{\"path\":\"content://media/external/audio/media/1\",\"uri\":\"content://media/external/audio/media/1\","
                + "\"fileName\":\"b.mp3\",\"title\":\"beta\",\"durationMs\":2000.0,\"size\":20.0,\"mimeType\":\"audio/mpeg\"}]"));
    }

    /** The device's media library: audio rows in a table, queried as the platform provider does. */
    public static class Library extends ContentProvider {
        /**
         * Created in onCreate; create(null) gives an in-memory database with no file behind it.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, duration INTEGER,"
                    + " _size INTEGER, _data TEXT, mime_type TEXT)");
            // Three rows: one with no file path, one complete, and one with zero duration and
            // size.
            db.execSQL("INSERT INTO audio VALUES (1, 'b.mp3', 'beta', 2000, 20, NULL, 'audio/mpeg'),"
                    + " (2, 'a.mp3', 'Alpha', 1000, 10, '/music/a.mp3', 'audio/mpeg'),"
                    + " (3, 'e.mp3', 'empty', 0, 0, '/music/e.mp3', 'audio/mpeg')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI and passes projection, selection, arguments and sort order straight
            // to the audio table.
            return db.query("audio", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        // Destroying the host after each test keeps one test's instance from running beside the
        // next test's fresh host.
        host.destroy("test", null);
    }

    private PromiseImpl promise() {
        // Rejections carry a map, and only its code field is recorded, for example NOT_FOUND.
        return new PromiseImpl(args -> results.add(args[0]), args -> results.add("rejected " + ((ReadableMap) args[0]).getString("code")));
    }

    /** A mono 44.1 kHz file of the given length holding a tone, served by the extractor shadow. */
    private String song(String name, double seconds, double hz, float amplitude) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Sample count at 44.1 kHz: 1.0 s gives 44100 samples and 88200 bytes.
        int n = (int) (44100 * seconds);
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            short s = (short) Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / 44100));
            // 16-bit little-endian: the low byte comes first, and the shift supplies the high
            // byte.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        Files.write(file.toPath(), pcm);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 1);
        // KEY_DURATION is in microseconds, so 3.0 s is stored as 3000000.
        format.setLong(MediaFormat.KEY_DURATION, (long) (seconds * 1_000_000));
        // The extractor shadow serves these exact bytes for this path, and the pass-through
        // decoder hands them on unchanged.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, pcm);
        return file.getPath();
    }

    private List<String> events() {
        List<String> out = new ArrayList<>();
        // Strips the emitter prefix from each recorded call, leaving the event name and payload in
        // the form the assertions compare.
        for (ReactContext.JsCall call : host.getCurrentReactContext().getJsCalls()) out.add(call.toString().replace("RCTDeviceEventEmitter.emit", ""));
        return out;
    }

    /** Runs the room's audio device for ticks of 250 ms until the module reports the end; returns the capture. */
    private float[] playRoom(int maxTicks) throws Exception {
        List<float[]> parts = new ArrayList<>();
        for (int t = 0; t < maxTicks && !String.join("|", events()).contains("onMusicComplete"); t++) {
            Thread.sleep(30);
            // 25 frames of 10 ms give 250 ms of capture per tick, matching the 250 ms the looper
            // is idled next.
            parts.add(WavAudioDevice.run(null, 25, null, null)[0].samples);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        int size = 0;
        for (float[] p : parts) size += p.length;
        float[] all = new float[size];
        // Joins the per-tick captures into one array, in tick order.
        int at = 0;
        for (float[] p : parts) { System.arraycopy(p, 0, all, at, p.length); at += p.length; }
        return all;
    }

    private static float peak(float[] s, int from, int to) {
        float p = 0;
        // The upper bound is the smaller of to and the array length, so callers may pass a to
        // beyond the end.
        for (int i = from; i < Math.min(to, s.length); i++) p = Math.max(p, Math.abs(s[i]));
        return p;
    }
}
