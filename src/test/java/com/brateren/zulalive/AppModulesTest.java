/*
 * Builds a real ReactHostImpl with the app's native module packages and drives four modules under
 * Robolectric: billing against the BillingClient test store, the integrity token request, the
 * keep-alive foreground service and screen-capture events. Every promise() appends its resolved
 * value, or "rejected " plus the error code, to one shared list, so a test reads the order in
 * which its calls settled. idle() runs the main looper, where posted work completes. Reflection
 * reaches private fields to inspect the billing client and to fire the system's screenshot and
 * recording callbacks.
 */
package com.brateren.zulalive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import app.media.AppFeaturePackage;
import app.welladex.NativeModulePackage;
import com.brateren.zulalive.billing.BillingModule;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.defaults.DefaultReactHostDelegate;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.hermes.HermesInstance;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ZulaBilling, ZulaIntegrity, RoomKeepAlive and ScreenCapture through the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    private ReactHostImpl host() {
        // The exception handler rethrows, so any host error fails the test.
        return new ReactHostImpl(app, new DefaultReactHostDelegate("index",
                JSBundleLoader.createAssetLoader(app, "assets://index.android.bundle", true),
                Arrays.asList(new NativeModulePackage(6), new AppFeaturePackage(7),
                        new AppFeaturePackage(11), new AppFeaturePackage(13)), new HermesInstance(false), e -> { throw new RuntimeException(e); }, null),
                new ComponentFactory());
    }

    private PromiseImpl promise() {
        // Only the first argument is kept, and a rejection is reduced to its code.
        return new PromiseImpl(args -> results.add(args[0]), args -> results.add("rejected " + ((ReadableMap) args[0]).getString("code")));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearStore() {
        // The test store lists are static and would otherwise carry over into the next test.
        BillingClient.testProducts.clear();
        BillingClient.testPurchases.clear();
    }

    @Test
    public void billingAnswersUnpaidAndTeardownEndsTheConnection() throws Exception {
        ReactHostImpl host = host();
        // Billing is given a resumed activity to buy from.
        host.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        BillingModule billing = (BillingModule) host.getNativeModule("ZulaBilling");
        BillingClient.testProducts.add(new ProductDetails("coins_100", "100 coins", "Coins", "A pack",
                new ProductDetails.OneTimePurchaseOfferDetails("$0.99", 990000, "USD", "offer-1")));
        billing.connect(promise());
        // Asks for two ids; only coins_100 exists, so the product list holds just that one.
        billing.getProducts(JavaOnlyArray.of("coins_100", "gems_5"), promise());
        // gems_5 has no product and is refused straight away. Of the two coins_100 buys, the later
        // one is refused BUSY while the earlier is still open, and the earlier settles CANCELLED
        // only once idle() runs, which is the order in the list.
        billing.buy("gems_5", promise());
        billing.buy("coins_100", promise());
        billing.buy("coins_100", promise());
        idle();
        billing.getPurchases(promise());
        // Consuming a token that was never bought is refused with CONSUME.
        billing.consume("token-never-bought", promise());
        assertEquals("[true, [{\"productId\":\"coins_100\",\"title\":\"100 coins\",\"name\":\"Coins\","
                + "\"description\":\"A pack\",\"price\":\"$0.99\",\"currency\":\"USD\",\"priceAmountMicros\":990000.0}], "
                + "rejected NO_PRODUCT, rejected BUSY, rejected CANCELLED, [], rejected CONSUME]", results.toString());

        // Reads the private client to see the connection the module holds.
        Field f = BillingModule.class.getDeclaredField("billingClient");
        f.setAccessible(true);
        BillingClient client = (BillingClient) f.get(billing);
        assertTrue(client.isReady());
        // Destroying the host tears the module down: the client disconnects and the field is
        // cleared.
        host.destroy("test", null);
        assertFalse(client.isReady());
        assertNull(f.get(billing));
    }

    @Test
    public void integrityTokenIsRefusedAsAnErrorObject() {
        IntegrityModule integrity = (IntegrityModule) host().getNativeModule("ZulaIntegrity");
        // The failure resolves rather than rejects, with an object that carries the exception's
        // text.
        integrity.requestToken("hash-1", promise());
        assertEquals("[{\"error\":\"StandardIntegrityException: -2: Integrity API error: Play Store not found\"}]",
                results.toString());
    }

    @Test
    public void keepAliveRunsTheForegroundServiceOnTheVoiceRoomChannel() {
        RoomKeepAliveModule keepAlive = (RoomKeepAliveModule) host().getNativeModule("RoomKeepAlive");
        keepAlive.start(promise());
        idle();
        // start posts the service start; after idle() it is the next started service.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(RoomKeepAliveModule.KeepAliveService.class.getName(), started.getComponent().getClassName());

        RoomKeepAliveModule.KeepAliveService service =
                Robolectric.buildService(RoomKeepAliveModule.KeepAliveService.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("voice_room_channel", shown.getChannelId());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The channel is created with low importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("voice_room_channel").getImportance());

        keepAlive.stop(promise());
        idle();
        // stop stops the same component, and both promises resolved true.
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertEquals(Arrays.asList(true, true), results);
    }

    @Test
    public void screenshotAndRecordingReachJsAsEvents() throws Exception {
        ReactHostImpl host = host();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.onHostResume(activity);
        ScreenCaptureModule capture = (ScreenCaptureModule) host.getNativeModule("ScreenCapture");
        capture.start(promise());
        idle();
        // start resolves false here.
        assertEquals(Collections.singletonList(false), results);
        // the system's side: the activity's screen-capture observer hears of a screenshot, and the
        // window manager's recording callback of a recording that became visible
        Field handler = Activity.class.getDeclaredField("mScreenCaptureCallbackHandler");
        handler.setAccessible(true);
        notify(handler.get(activity), "mObserver", "onScreenCaptured");
        // ScreenRecordingCallbacks keeps a static instance, and its notifier reports that a
        // recording became visible (true).
        Field recordings = Class.forName("android.view.ScreenRecordingCallbacks").getDeclaredField("sInstance");
        recordings.setAccessible(true);
        notify(recordings.get(null), "mCallbackNotifier", "onScreenRecordingStateChanged", true);
        idle();
        // Both callbacks reached JS as device events once the looper ran.
        assertEquals("[RCTDeviceEventEmitter.emit(\"ScreenshotTaken\", {}), "
                + "RCTDeviceEventEmitter.emit(\"ScreenRecordingChanged\", {\"recording\":true})]",
                host.getCurrentReactContext().getJsCalls().toString());
    }

    /**
     * Calls every public method with that name on the object held in the field, passing args as
     * given; all overloads of the name are called.
     */
    private static void notify(Object owner, String field, String method, Object... args) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Object callback = f.get(owner);
        for (java.lang.reflect.Method m : callback.getClass().getMethods()) {
            if (m.getName().equals(method)) m.invoke(callback, args);
        }
    }
}
