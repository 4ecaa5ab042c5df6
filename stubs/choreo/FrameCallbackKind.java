// Stand-in for React Native's JavaTimerManager (modules.core) under its shortened members (FrameCallbackKind); compile-only.
package choreo;

public enum FrameCallbackKind {
    IDLE_EVENT;
}
