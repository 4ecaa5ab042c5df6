/*
 * Drives the app from a text script under Robolectric. serve() starts a local HTTP server over
 * example/ and makes the tester's external files before the app starts. run() boots the activity
 * and hands each script line to run(line, activity), which performs a system action or passes the
 * line to call() or draw(). Before that, name() registers the files a line names, so media players
 * and extractors find them, and the Recorder shadow writes what the last audio line's mic held.
 * After every line the main looper is drained and new JS calls are printed, so the output follows
 * the script's order.
 */
import android.app.Activity;
import android.app.IScreenCaptureObserver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.window.IScreenRecordingCallback;
import app.dispatch.SwitchTask;
import app.media.GamePackageManager;
import com.brateren.zulalive.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalderix.nitro.core.HybridObjectRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import livekit.org.webrtc.audio.WavAudioDevice;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays React Native's JS side: boots the app and its activity under Robolectric and runs the calls
 * in the file named by -Dcalls (one a line): `Module.method arg ...` (args are JSON values),
 * `view Manager {props} out.png`, `audio mic.wav capture.wav [playout.wav [remote.wav]]` ("-": silence
 * or none), `wait ms`, and the system's part: `files path ...`, `device plug|unplug TYPE [in]`,
 * `media file ...`, `screen shot|recording on|off`. Prints each promise result, rejection, callback
 * and event. A module name that is no React module names a Nitro hybrid object (as JS makes them),
 * `app` the application (as the system calls it). example/ is served at $SERVER, which the app's
 * game-package manifest and model download URLs point at; $EXAMPLE is its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartExample.Recorder.class)
public class StartExample {
    /**
     * Set once the app exists; call(), draw() and printEvents() all go through it.
     */
    private ReactHostImpl host;
    /**
     * How many of the context's JS calls are already printed; printEvents() starts from here.
     */
    private int printed;
    /**
     * Tag for the next drawn view, one per view line, starting at 1.
     */
    private int nextTag = 1;
    /**
     * Nitro hybrid objects by name, made on first use and reused by later lines, so state set by
     * one call is seen by the next.
     */
    private final Map<String, Object> hybrids = new HashMap<>();
    /**
     * Static so serve() can start it before the app boots, and every line's URLs use the same host
     * and port.
     */
    private static final MockWebServer server = new MockWebServer();
    /**
     * The script, from -Dcalls or else example/calls.txt. serve() reads it for files lines and
     * run() reads it again for everything.
     */
    private static final File calls = new File(System.getProperty("calls", "example/calls.txt"));
    /** The files the lines name, as the media stand-ins open them. */
    private final Map<DataSource, File> named = new ConcurrentHashMap<>(); // read by the players' threads
    /**
     * Data sources whose WAV track was already added to the extractor, so each is added only once.
     */
    private final Set<DataSource> decodable = new HashSet<>();
    /** The mic of the last `audio` line (silence after its end): what the recorder hears. */
    private static volatile WavAudioDevice.Wav heard = new WavAudioDevice.Wav(48000, new float[0]);

    /**
     * Runs before the app boots, so its game-package sync already reads the local manifest and its
     * boot code finds the tester's files (`files` lines) in a fresh external files folder.
     */
    @BeforeClass
    public static void serve() throws Exception {
        // Made under target/, so every run starts with an empty external storage folder.
        Path external = Files.createTempDirectory(Path.of("target"), "external-files");
        ShadowEnvironment.setExternalStoragePublicDirectory(external);
        for (String line : Files.readAllLines(calls.toPath())) {
            String[] w = line.trim().split("\\s+");
            for (int i = 1; w[0].equals("files") && i < w.length; i++) { // a path ending in / is a folder
                // Paths are relative to Android/data/<package> under that folder.
                File file = external.resolve("Android/data/" + MainActivity.class.getPackageName()).resolve(w[i]).toFile();
                (w[i].endsWith("/") ? file : file.getParentFile()).mkdirs();
                // A file gets its parent folders first and is then created empty; createNewFile
                // leaves an existing file as it is.
                if (!w[i].endsWith("/")) file.createNewFile();
            }
        }
        // Maps each request path onto example/, so /games.json serves example/games.json.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                File file = new File("example" + r.getRequestUrl().encodedPath());
                System.out.println("  served " + r.getPath() + (file.isFile() ? "" : " (404)"));
                if (!file.isFile()) return new MockResponse().setResponseCode(404);
                try {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    // JSON bodies get $SERVER replaced by this server's base URL, so manifests can
                    // name files served here.
                    if (file.getName().endsWith(".json")) bytes = new String(bytes).replace("$SERVER", base()).getBytes();
                    return new MockResponse().setBody(new Buffer().write(bytes));
                } catch (Exception e) {
                    // A read failure answers 500 instead of ending the run.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // Set only after start(), because base() needs the port the server was given.
        GamePackageManager.INSTANCE.setSTABLE_URL(base() + "/games.json");
        SwitchTask.modelBaseUrl = base() + "/";
    }

    /**
     * Valid only after server.start(), which picks the port.
     */
    private static String base() {
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    @Test
    public void run() throws Exception {
        System.setProperty("robolectric.createActivityContexts", "true"); // activities with a display
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        host = (ReactHostImpl) app.getReactHost();
        // setup() takes the activity through create, start and resume, so views can be added to
        // it.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowChoreographer.setPaused(true); // animation frames follow the looper clock that settle() moves
        // Robolectric's media stand-ins: a WAV a line names decodes as raw PCM and plays for its length,
        // a named local file that is not there fails to open, any other source plays 1 s.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // A source finds its file through named, which name() fills before each line runs; the 0
        // is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            File file = named.get(ds);
            ByteBuffer wav = file != null ? wav(file) : null;
            if (file != null && !file.exists()) return null;
            return new ShadowMediaPlayer.MediaInfo(wav != null ? (int) ms(wav) : 1000, 0);
        });
        System.out.println("modules: " + host.getNativeModuleNames());
        System.out.println("view managers: " + host.getViewManagerNames());
        // Each line is followed by a looper drain and an event print, so every line's output stays
        // under it.
        for (String line : Files.readAllLines(calls.toPath())) {
            // Placeholders are replaced before name() and run() see the line, so registered files
            // and URLs are the real ones.
            line = line.trim().replace("$SERVER", base()).replace("$EXAMPLE", new File("example").getAbsolutePath());
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                name(line);
                run(line, activity);
            } catch (Throwable t) {
                // For a reflective call this shows the cause, which is the method's own exception.
                // The run then goes on with the next line.
                System.out.println("  error: " + (t.getCause() != null ? t.getCause() : t));
            }
            // Runs the main-thread work the line posted up to the current looper time, before
            // events are read.
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            printEvents();
        }
        host.destroy("start finished", null);
        server.shutdown();
    }

    private void run(String line, Activity activity) throws Exception {
        // At most three parts: the command, its first word and the rest. view reads its props and
        // output path from the rest.
        String[] head = line.split("\\s+", 3);
        if (head[0].equals("wait")) {
            settle(Long.parseLong(head[1]));
        } else if (head[0].equals("audio")) { // mic capture [playout [remote]]; "-": 1 s of silence or no file
            // Padded to five words, so a missing optional file reads as null, the same as "-".
            String[] f = Arrays.copyOf(line.split("\\s+"), 5);
            File[] files = new File[5];
            for (int i = 1; i < 5; i++) files[i] = f[i] == null || f[i].equals("-") ? null : new File(f[i]);
            // The mic also sets what a recorder hears; with no mic the recorder writes silence.
            heard = files[1] != null ? WavAudioDevice.read(files[1]) : new WavAudioDevice.Wav(48000, new float[0]);
            // The results hold the capture and the playout. Each is printed with its level only
            // when its file was named.
            WavAudioDevice.Wav[] out = WavAudioDevice.run(files[1], 100, files[2], files[3], files[4]);
            for (int i = 0; i < 2; i++) if (files[i + 2] != null) System.out.println("  wrote " + files[i + 2] + " (" + level(out[i]) + ")");
        } else if (head[0].equals("files")) { // the tester's files were put there before the boot; lists them now
            // The walk is sorted so the listing is the same on every run; sizes are in bytes.
            Path dir = activity.getExternalFilesDir(null).toPath();
            try (Stream<Path> all = Files.walk(dir)) {
                all.filter(Files::isRegularFile).sorted().forEach(p -> System.out.println("  file " + dir.relativize(p) + " " + p.toFile().length()));
            }
        } else if (head[0].equals("device")) { // the system plugs or unplugs an audio device (an output unless "in")
            String[] w = line.split("\\s+");
            boolean plug = w[1].equals("plug"), in = w.length > 3 && w[3].equals("in");
            // For example, `device plug wired_headset` uses AudioDeviceInfo.TYPE_WIRED_HEADSET. An
            // unknown name throws NoSuchFieldException, which the line prints.
            int type = AudioDeviceInfo.class.getField("TYPE_" + w[2].toUpperCase()).getInt(null);
            AudioManager am = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
            ShadowAudioManager system = org.robolectric.Shadows.shadowOf(am);
            AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
            // An unplug removes the registered device of that type, so the system drops the same
            // object it announced.
            for (AudioDeviceInfo d : am.getDevices(in ? AudioManager.GET_DEVICES_INPUTS : AudioManager.GET_DEVICES_OUTPUTS)) {
                if (!plug && d.getType() == type) device = d; // unplugs the one plugged
            }
            // The true argument has the shadow notify registered device callbacks, as the system
            // would.
            if (in && plug) system.addInputDevice(device, true);
            else if (in) system.removeInputDevice(device, true);
            else if (plug) system.addOutputDevice(device, true);
            else system.removeOutputDevice(device, true);
        } else if (head[0].equals("media")) { // the media library (Robolectric's media provider) holds these files
            // Paths start after "media " and are split on whitespace. A missing file gets size and
            // duration 0, and a file that is not a WAV gets duration 0.
            for (String path : line.substring(6).trim().split("\\s+")) {
                File file = new File(path);
                ByteBuffer wav = wav(file);
                ContentValues row = new ContentValues();
                row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
                row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
                row.put(MediaStore.Audio.Media.SIZE, file.length()); // 0 when missing
                row.put(MediaStore.Audio.Media.DURATION, wav != null ? ms(wav) : 0);
                Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
                row.clear();
                row.put(MediaStore.Audio.Media.DATA, path); // the file's own path, which insert does not take
                activity.getContentResolver().update(uri, row, null, null);
                System.out.println("  media " + uri + " " + path + " " + file.length());
            }
        } else if (head[0].equals("screen")) { // the system reports a screenshot or screen recording to the callbacks held
            if (head[1].equals("shot")) {
                // This private handler is null until the app registers a screen-capture callback;
                // while it is null, nothing is reported.
                Object handler = field(activity, Activity.class, "mScreenCaptureCallbackHandler");
                if (handler != null) ((IScreenCaptureObserver) field(handler, handler.getClass(), "mObserver")).onScreenCaptured();
            } else {
                // Goes through the singleton that holds recording callbacks; when it or its
                // notifier is absent, no callback runs. Any word but on reports off.
                Class<?> type = Class.forName("android.view.ScreenRecordingCallbacks");
                Object callbacks = field(null, type, "sInstance");
                Object notifier = callbacks != null ? field(callbacks, type, "mCallbackNotifier") : null;
                if (notifier != null) ((IScreenRecordingCallback) notifier).onScreenRecordingStateChanged(head[2].equals("on"));
            }
        } else if (head[0].equals("view")) {
            // The props are the first JSON value of the rest, and the output path is the text
            // after its last closing brace: `{"width":100} a.png` gives a.png.
            JSONTokener tokens = new JSONTokener(head[2]);
            JSONObject props = (JSONObject) tokens.nextValue();
            String out = head[2].substring(head[2].lastIndexOf('}') + 1).trim();
            draw(head[1], (ReadableMap) toReact(props), new File(out), activity);
        } else {
            // Any other line is a method call, `Module.method args`, with the text after the
            // target parsed as JSON arguments.
            call(head[0], head.length > 1 ? line.substring(head[0].length()).trim() : "");
        }
    }

    private void call(String target, String argText) throws Exception {
        // The name splits at its first dot: `Sound.play` gives module Sound and method play.
        int dot = target.indexOf('.');
        String moduleName = target.substring(0, dot), methodName = target.substring(dot + 1);
        // `app` targets the application itself. Any other name gets the React module of that name,
        // or null when there is none.
        Object module = moduleName.equals("app") ? RuntimeEnvironment.getApplication() : host.getNativeModule(moduleName);
        if (module == null) { // as JS does, Nitro's module is installed before it makes a hybrid object
            host.getNativeModule("NitroModules");
            // Created once per name through Nitro's registry and kept in hybrids.
            module = hybrids.computeIfAbsent(moduleName, HybridObjectRegistry::createHybridObject);
        }
        Method method = null;
        // React modules expose only @ReactMethod methods, while the application and hybrid objects
        // expose any public method. When several match, the last one getMethods() lists is used.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && (m.isAnnotationPresent(ReactMethod.class) || !(module instanceof NativeModule))) method = m;
        }
        if (method == null) throw new IllegalArgumentException("no method " + target);
        List<Object> args = new ArrayList<>();
        JSONTokener tokens = new JSONTokener(argText);
        // Reads whitespace-separated JSON values until nextClean() reports the end as 0. back()
        // steps back so nextValue() sees each value's first character. For example, `1 "a"
        // {"x":2}` gives 1, "a" and a map holding x as 2.0.
        for (char c = tokens.nextClean(); c != 0; c = tokens.nextClean()) {
            tokens.back();
            args.add(toReact(tokens.nextValue()));
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        // Promise, Callback and Function1 parameters are filled with printers and take no
        // argument. Other parameters take the next parsed argument in order, and missing ones are
        // null, which convert() turns into false or 0 for primitives. For example, play(String,
        // Promise) given `"a.wav"` gets "a.wav" and a printing promise.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                values[i] = new PromiseImpl(a -> System.out.println("  resolved: " + show(a[0])),
                        a -> System.out.println("  rejected: " + show(a[0])));
            } else if (types[i] == Callback.class) {
                values[i] = (Callback) a -> System.out.println("  callback: " + show(List.of(a)));
            } else if (types[i] == Function1.class) {
                values[i] = (Function1<Object, Unit>) a -> {
                    System.out.println("  callback: " + a);
                    return Unit.INSTANCE;
                };
            } else {
                values[i] = convert(next < args.size() ? args.get(next++) : null, types[i]);
            }
        }
        Object result = method.invoke(module, values);
        // A Nitro promise is watched through then and catch, so its outcome prints whenever it
        // settles, which can be after later lines have started.
        if (result instanceof com.jalderix.nitro.core.Promise) {
            @SuppressWarnings("unchecked")
            com.jalderix.nitro.core.Promise<Object> promise = (com.jalderix.nitro.core.Promise<Object>) result;
            promise.then(a -> {
                System.out.println("  resolved: " + show(a));
                return Unit.INSTANCE;
            });
            Function1<Throwable, Unit> rejected = e -> {
                System.out.println("  rejected: " + e);
                return Unit.INSTANCE;
            };
            promise.getClass().getMethod("catch", Function1.class).invoke(promise, rejected); // a Java keyword
        } else if (method.getReturnType() != void.class) {
            System.out.println("  returned: " + show(result));
        }
    }

    private void draw(String managerName, ReadableMap props, File out, Activity activity) throws Exception {
        @SuppressWarnings("unchecked")
        ViewManager<View, ?> manager = (ViewManager<View, ?>) host.getViewManager(managerName);
        if (manager == null) throw new IllegalArgumentException("no view manager " + managerName);
        // The manager creates its views in this themed context, which wraps the current React
        // context and the activity.
        ThemedReactContext themed = new ThemedReactContext((ReactApplicationContext) host.getCurrentReactContext(), activity, null, 1);
        View view = manager.createView(nextTag++, themed);
        // Props are applied before layout. width, height and settle reach the manager too, besides
        // sizing and timing the drawing here.
        manager.updateProperties(view, props);
        // Size in pixels from the props, 200 by 200 when absent.
        int w = props.hasKey("width") ? props.getInt("width") : 200, h = props.hasKey("height") ? props.getInt("height") : 200;
        // Added to the activity so the view sits in a window, then measured and laid out at
        // exactly w by h from the origin.
        activity.addContentView(view, new android.view.ViewGroup.LayoutParams(w, h));
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        if (view instanceof GLSurfaceView) { // Robolectric runs no GL thread: tell the renderer its surface exists
            Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
            renderer.setAccessible(true);
            ((GLSurfaceView.Renderer) renderer.get(view)).onSurfaceCreated(null, null);
        }
        settle(props.hasKey("settle") ? props.getInt("settle") : 300); // lets image loads, posted work and animations run
        // Drawn only after settling, so the PNG shows the view's state at that moment.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  drew " + managerName + " " + w + "x" + h + " to " + out);
    }

    /** The files a line names: a WAV among them decodes as raw PCM from then on. */
    private void name(String line) {
        // Splits on whitespace and quotes, so a path inside a JSON string argument becomes a word
        // of its own. Every word is recorded, so a player given a recorded source that is not on
        // disk fails to open.
        for (String word : line.split("[\\s\"]+")) {
            if (word.contains("://") && !word.startsWith("file://")) continue;
            File file = new File(word.replaceFirst("^file://", ""));
            DataSource ds = DataSource.toDataSource(word);
            named.put(ds, file);
            ByteBuffer b = wav(file);
            // Skipped when the file is not a WAV or when this source already has its track.
            if (b == null || !decodable.add(ds)) continue;
            // The rate comes from header offset 24 and the channel count from offset 22, in the
            // order createAudioFormat takes them. The duration is in microseconds, and the track
            // bytes are everything after the header.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, b.getInt(24), b.getShort(22));
            format.setLong(MediaFormat.KEY_DURATION, ms(b) * 1000);
            ShadowMediaExtractor.addTrack(ds, format, Arrays.copyOfRange(b.array(), 44, b.limit()));
        }
    }

    /** The file's bytes when it is a WAV (a 44-byte header), else null. */
    private static ByteBuffer wav(File file) {
        try {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // Little-endian, so getInt and getShort read the header's fields as stored. A file of
            // only a header or less, or with other leading bytes, gives null, as does a missing or
            // unreadable file.
            return b.limit() > 44 && b.getInt(0) == 0x46464952 ? b : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static long ms(ByteBuffer wav) {
        // Data bytes divided by the bytes per second at offset 28. For example, a 96,044-byte file
        // at 96,000 bytes per second lasts 1000 ms.
        return (wav.limit() - 44) * 1000L / wav.getInt(28);
    }

    private static String level(WavAudioDevice.Wav wav) {
        // Mean power relative to a full-scale 16-bit sample, with samples on a ±32768 scale. A
        // constant 3276.8 gives -20.0 dBFS, and no energy gives -Infinity.
        double sum = 0;
        for (float v : wav.samples) sum += v * v;
        return String.format("%.1f dBFS", 10 * Math.log10(sum / Math.max(1, wav.samples.length) / 32768 / 32768));
    }

    private static Object field(Object object, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only in type itself, so callers pass the declaring class. object
        // is null for a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Robolectric's MediaRecorder writes nothing: on stop this one writes what the mic heard while it ran, as a WAV. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Uptime at start(), which stop() reads to size the recording.
         */
        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            WavAudioDevice.Wav mic = heard;
            // The length follows the looper clock from start to stop. For example, 2500 ms at
            // 48000 Hz gives 120,000 samples; a shorter mic is padded with zeros and a longer one
            // is cut.
            float[] samples = Arrays.copyOf(mic.samples, (int) ((SystemClock.uptimeMillis() - started) * mic.rate / 1000));
            try {
                WavAudioDevice.write(new File(getOutputPath()), new WavAudioDevice.Wav(mic.rate, samples));
            } catch (IOException e) {
                // stop() cannot throw IOException, so a failed write is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Runs the main looper for ms, its clock kept with real time, so background work can post back. */
    private static void settle(long ms) throws InterruptedException {
        // Runs in 10 ms steps, each sleeping for real and then advancing the looper clock by the
        // same amount. A value that is not a multiple of 10 rounds up (25 runs 30 ms), and 0 runs
        // nothing.
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    private void printEvents() {
        ReactContext context = host.getCurrentReactContext();
        // Before the context exists, nothing is printed and printed stays where it is.
        if (context == null) return;
        // Only entries past printed are shown, so each one is printed once across all lines.
        List<ReactContext.JsCall> calls = context.getJsCalls();
        for (; printed < calls.size(); printed++) System.out.println("  event: " + calls.get(printed));
    }

    /**
     * Recursive: objects become JavaOnlyMap and arrays JavaOnlyArray. Numbers inside them are
     * stored as doubles, while a top-level number keeps the type the tokenizer gave it.
     * JSONObject.NULL becomes null.
     */
    private static Object toReact(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            JavaOnlyMap map = new JavaOnlyMap();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                Object v = toReact(o.get(k));
                if (v == null) map.putNull(k);
                else if (v instanceof String) map.putString(k, (String) v);
                else if (v instanceof Boolean) map.putBoolean(k, (Boolean) v);
                else if (v instanceof Number) map.putDouble(k, ((Number) v).doubleValue());
                else if (v instanceof ReadableMap) map.putMap(k, (ReadableMap) v);
                else map.putArray(k, (ReadableArray) v);
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            JavaOnlyArray array = new JavaOnlyArray();
            for (int i = 0; i < a.length(); i++) {
                Object v = toReact(a.get(i));
                if (v == null) array.pushNull();
                else if (v instanceof String) array.pushString((String) v);
                else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
                else if (v instanceof Number) array.pushDouble(((Number) v).doubleValue());
                else if (v instanceof ReadableMap) array.pushMap((ReadableMap) v);
                else array.pushArray((ReadableArray) v);
            }
            return array;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static Object convert(Object v, Class<?> type) throws Exception {
        // A string names an enum constant for an enum parameter; an unknown name throws.
        if (v instanceof String && type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), (String) v);
        if (type == Map.class && v instanceof ReadableMap) return ((ReadableMap) v).toHashMap();
        // Built with the first public constructor, whose argument i comes from the map entry named
        // by the type's declared field i. The fields must therefore be declared in constructor
        // order, and each value is converted for its parameter.
        if (v instanceof ReadableMap && !type.isInstance(v)) { // a Nitro struct: its fields by name, in order
            Constructor<?> c = type.getConstructors()[0];
            Object[] a = new Object[c.getParameterCount()];
            for (int i = 0; i < a.length; i++) a[i] = convert(((ReadableMap) v).toHashMap().get(type.getDeclaredFields()[i].getName()), c.getParameterTypes()[i]);
            return c.newInstance(a);
        }
        // Numbers narrow to the parameter's type: 2.7 for an int gives 2.
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
        }
        // A missing argument for a primitive becomes false or a zero of that type, such as 0L for
        // a long; other types receive null.
        if (v == null && type == boolean.class) return false;
        if (v == null && type.isPrimitive()) return convert(0, type);
        return v;
    }

    private static String show(Object v) {
        // Strings are quoted and escaped as JSON so they stand apart from other values. Anything
        // else prints through String.valueOf, with null as "null".
        return v instanceof String ? JSONObject.quote((String) v) : String.valueOf(v);
    }
}
