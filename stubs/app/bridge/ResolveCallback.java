// Stand-in for an unnamed React Native module's callbacks (ResolveCallback); compile-only.
package app.bridge;

public class ResolveCallback implements com.facebook.react.bridge.Callback {
    public ResolveCallback(CallbackModule a0, String a1) {}
    public void invoke(Object... args) {}
}
