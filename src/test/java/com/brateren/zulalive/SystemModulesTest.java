/*
 * Builds a bare React host from three AppFeaturePackage instances on a plain Application, so
 * MainApplication's start never runs. It then drives the AppExit, BatteryOptimization and
 * RoomFrameRate modules directly. Checks cover activity finishing, the system intents started and
 * the window attributes. Every promise outcome is appended in order to one list, so a test can
 * assert the whole sequence at the end.
 */
package com.brateren.zulalive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;
import app.media.AppFeaturePackage;
import org.robolectric.RuntimeEnvironment;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.defaults.DefaultReactHostDelegate;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.hermes.HermesInstance;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AppExit, BatteryOptimization and RoomFrameRate called by name through the React host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    /**
     * Builds a fresh host on each call. The error handler rethrows, so any host failure fails the
     * test instead of being swallowed.
     */
    private ReactHostImpl host() {
        return new ReactHostImpl(app, new DefaultReactHostDelegate("index",
                JSBundleLoader.createAssetLoader(app, "assets://index.android.bundle", true),
                Arrays.<ReactPackage>asList(new AppFeaturePackage(1), new AppFeaturePackage(3), new AppFeaturePackage(4)),
                new HermesInstance(false), e -> { throw new RuntimeException(e); }, null),
                new ComponentFactory());
    }

    private PromiseImpl promise() {
        // Resolving records the first argument. Rejecting records it behind a "rejected" prefix,
        // so a rejection still shows up in the ordered list.
        return new PromiseImpl(args -> results.add(args[0]), args -> results.add("rejected " + args[0]));
    }

    @Test
    public void appExitFinishesTheCurrentActivityOnly() {
        ReactHostImpl host = host();
        AppExitModule exit = (AppExitModule) host.getNativeModule("AppExit");
        exit.exitApp(); // no activity: nothing happens
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only after onHostResume does the host have a current activity for exitApp to finish.
        host.onHostResume(activity);
        exit.exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batteryOptimizationReportsAndOpensTheSystemScreens() {
        BatteryOptimizationModule battery = (BatteryOptimizationModule) host().getNativeModule("BatteryOptimization");
        // The calls produce the list checked at the end in this order: isIgnoring gives false, and
        // requestIgnore gives true after starting the prompt. Once the package is ignored,
        // isIgnoring gives true, requestIgnore gives true without starting anything, and
        // openSettings gives true.
        battery.isIgnoring(promise());
        battery.requestIgnore(promise());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.getAction());
        assertEquals("package:" + app.getPackageName(), prompt.getDataString());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        battery.isIgnoring(promise());
        battery.requestIgnore(promise());
        // The package is already ignored, so requestIgnore starts no activity and the queue of
        // started activities is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        battery.openSettings(promise());
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList(false, true, true, true, true), results);
    }

    @Test
    public void roomFrameRateSetsAndClearsThePreferredRate() {
        System.setProperty("robolectric.createActivityContexts", "true"); // activities with a display
        ReactHostImpl host = host();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.onHostResume(activity);
        FrameRateModule frameRate = (FrameRateModule) host.getNativeModule("RoomFrameRate");
        // Asking for 60 Hz sets the window's preferred rate to 60 and its preferred mode to the id
        // of the activity display's current mode.
        frameRate.setRefreshRate(60.0);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertEquals(60f, attrs.preferredRefreshRate, 0f);
        assertEquals(activity.getDisplay().getMode().getModeId(), attrs.preferredDisplayModeId);
        // Leaving room mode puts both attributes back to 0, which LayoutParams treats as no
        // preference.
        frameRate.setRoomMode(false);
        attrs = activity.getWindow().getAttributes();
        assertEquals(0f, attrs.preferredRefreshRate, 0f);
        assertEquals(0, attrs.preferredDisplayModeId);
    }
}
