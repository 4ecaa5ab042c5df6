// Stand-in for React Native's GuardedRunnable (bridge).
package com.facebook.react.bridge;

public abstract class GuardedRunnable implements Runnable {
    public GuardedRunnable(ReactContext reactContext) {}

    @Override
    public final void run() {
        runGuarded();
    }

    public abstract void runGuarded();
}
