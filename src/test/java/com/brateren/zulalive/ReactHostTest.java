/*
 * Starts the real application's React host under Robolectric. It checks that the host is built
 * once and cached, and that a launched MainActivity becomes its current activity. It also checks
 * that every listed native module and view manager is registered and answers to its own name.
 */
package com.brateren.zulalive;

import static org.junit.Assert.*;

import com.facebook.react.runtime.ReactHostImpl;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The React host MainApplication builds once from AppPackageList, every part found by name. */
@RunWith(RobolectricTestRunner.class)
public class ReactHostTest {
    @Test
    public void hostRegistersEveryModuleAndViewManagerOfThePackageList() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactHostImpl host = (ReactHostImpl) app.getReactHost();
        // A second call must return the very same host object, not build a new one.
        assertSame(host, app.getReactHost());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting MainActivity up through resume must make it the host's current activity without
        // any manual onHostResume call.
        assertSame(activity, host.getCurrentReactContext().getCurrentActivity());

        List<String> modules = host.getNativeModuleNames();
        assertTrue(modules.containsAll(Arrays.asList("AppExit", "AudioEnhancer", "BatteryOptimization", "RoomFrameRate",
                "FrescoCache", "ZulaIntegrity", "RequestSigner", "RoomKeepAlive", "ScreenCapture", "VoiceService",
                "ZulaBilling", "MusicStreamModule", "RNSModule", "RNCConfigModule", "RNCDatePicker", "RNCSafeAreaContext",
                "AvoidSoftInput", "KeyboardController", "StatusBarManager", "ReactNativeBlobUtil", "RNGestureHandlerModule",
                "RNVectorIcons", "RNCWebViewModule", "NitroModules", "RNDeviceInfo", "RNFBAppModule")));
        // Every registered name must resolve to a module that reports that same name, which
        // catches an entry registered under a name its module does not answer to.
        for (String name : modules) assertEquals(name, host.getNativeModule(name).getName());
        assertTrue(host.getViewManagerNames().containsAll(Arrays.asList("AlphaVideoView", "FrescoImageView",
                "PagEffectView", "PouchBarrageLane", "SVGAPlayerView", "RCTVideo", "RNSScreen", "RNCSafeAreaProvider",
                "AvoidSoftInputView", "KeyboardControllerView", "LottieAnimationView", "BVLinearGradient")));
    }
}
