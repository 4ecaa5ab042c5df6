// Stand-in for an unnamed React Native module's callbacks (RejectCallback); compile-only.
package app.bridge;

public class RejectCallback implements com.facebook.react.bridge.Callback {
    public RejectCallback(CallbackModule a0) {}
    public void invoke(Object... args) {}
}
