package com.dorvitix.reactnative;

import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule;

import java.util.concurrent.Callable;

/** Trivial {@link Callable} that returns the result of a static call chosen by its case index. */
public final class StaticCallable implements Callable {
  public final int caseIndex;

  public StaticCallable(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final Object call() {
    // Only index 0 calls LiveKitReactNative; every other value, negative included, reaches the
    // Firebase messaging module's p.
    switch (this.caseIndex) {
      case 0:
        return LiveKitReactNative.a();
      default:
        return ReactNativeFirebaseMessagingModule.p();
    }
  }
}
