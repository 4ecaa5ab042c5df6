/*
 * Builds the package list that the React host registers: the framework's main package, third-party
 * library packages, and app packages picked by an integer index. getPackages makes fresh instances
 * on every call and returns them in one fixed order. There are 37 entries in the fixed literal
 * list and 17 appended afterwards, so the result always has 54 entries.
 */
package app.media;

import app.dispatch.SwitchingReactPackage;
import com.swmansion.gesturehandler.RNGestureHandlerPackage;
import com.facebook.react.shell.MainReactPackage;
import app.welladex.NativeModulePackage;
import app.packages.IndexedPackage;
import app.reacthost.PackageListHost;

import com.dorvitix.reactnative.LivekitReactNativePackage;
import com.jalderix.nitro.NitroModulesPackage;
import com.jalderix.nitro.audiorecorderplayer.AudioRecorderPlayerPackage;
import com.oney.WebRTCModule.WebRTCModulePackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.worklets.WorkletsPackage;
import com.brateren.zulalive.MainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppPackageList extends PackageListHost {
  /**
   * Hands the application straight to PackageListHost; this class adds only the package list.
   */
  public AppPackageList(MainApplication mainApplication) {
    super(mainApplication);
  }

  /**
   * Each call builds new package objects, so two calls never share instances.
   */
  @Override // app.reacthost.PackageListHost
  public final ArrayList getPackages() {
    // Across both parts each index appears once: NativeModulePackage 0 to 13, IndexedPackage 0 to
    // 7, SwitchingReactPackage 0 to 6, AppFeaturePackage 0 to 14.
    List packages = Arrays.asList(
          new MainReactPackage(),
          new com.dylanvann.fastimage.FastImageViewPackage(),
          new LivekitReactNativePackage(),
          new WebRTCModulePackage(),
          new IndexedPackage(3),
          new SwitchingReactPackage(2),
          new IndexedPackage(4),
          new NativeModulePackage(5),
          new NativeModulePackage(10),
          new io.invertase.firebase.auth.ReactNativeFirebaseAuthPackage(),
          new NativeModulePackage(7),
          new IndexedPackage(7),
          new NativeModulePackage(11),
          new NativeModulePackage(3),
          new NativeModulePackage(13),
          new AudioRecorderPlayerPackage(),
          new SwitchingReactPackage(4),
          new SwitchingReactPackage(6),
          new SwitchingReactPackage(1),
          new IndexedPackage(0),
          new NativeModulePackage(0),
          new NativeModulePackage(4),
          new RNGestureHandlerPackage(),
          new IndexedPackage(2),
          new IndexedPackage(5),
          new NativeModulePackage(9),
          new SwitchingReactPackage(5),
          new NativeModulePackage(1),
          new NativeModulePackage(12),
          new NitroModulesPackage(),
          new ReanimatedPackage(),
          new SwitchingReactPackage(3),
          new SwitchingReactPackage(0),
          new IndexedPackage(1),
          new NativeModulePackage(2),
          new IndexedPackage(6),
          new WorkletsPackage()
    );
    // Arrays.asList returns a fixed-size list whose add throws UnsupportedOperationException, so
    // the entries are copied into an ArrayList before the appends below.
    ArrayList mutableList = new ArrayList(packages);
    // The appends follow the 37 literal entries in this order. NativeModulePackage 8 and 6 are the
    // only two indexes of that kind added here rather than in the literal list.
    mutableList.add(new NativeModulePackage(8));
    mutableList.add(new AppFeaturePackage(2));
    mutableList.add(new AppFeaturePackage(14));
    mutableList.add(new AppFeaturePackage(3));
    mutableList.add(new AppFeaturePackage(11));
    mutableList.add(new AppFeaturePackage(0));
    mutableList.add(new AppFeaturePackage(12));
    mutableList.add(new AppFeaturePackage(8));
    mutableList.add(new AppFeaturePackage(1));
    mutableList.add(new AppFeaturePackage(5));
    mutableList.add(new AppFeaturePackage(6));
    mutableList.add(new AppFeaturePackage(4));
    mutableList.add(new AppFeaturePackage(10));
    mutableList.add(new AppFeaturePackage(7));
    mutableList.add(new NativeModulePackage(6));
    mutableList.add(new AppFeaturePackage(13));
    mutableList.add(new AppFeaturePackage(9));
    // The caller gets the mutable copy and may change it without touching the literal list.
    return mutableList;
  }
}
