// Stand-in for React Native's UiThreadUtil (bridge).
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtil {
    private static Handler mainHandler;

    private UiThreadUtil() {}

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public static synchronized void runOnUiThread(Runnable runnable, long delayInMs) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(runnable, delayInMs);
    }
}
