// Stand-in for React Native's JavaTimerManager (modules.core) under its shortened members (JavaTimerManager); compile-only.
package com.facebook.react.modules.core;

public class JavaTimerManager {
    public Object f;
    public boolean n;
    public JavaTimerManager c;
    public Object k;
    public java.util.concurrent.atomic.AtomicBoolean h;
    public java.util.concurrent.atomic.AtomicBoolean i_2;
    public choreo.IdleCallbackRunnable l;
    public JavaTimerManager a;
    public void b(choreo.FrameCallbackKind a0, Object a1) {}
    public void d(choreo.FrameCallbackKind a0, Object a1) {}
    public void runOnJSQueueThread(Runnable a0) {}
}
