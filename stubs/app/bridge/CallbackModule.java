// Stand-in for an unnamed React Native module's callbacks (CallbackModule); compile-only.
package app.bridge;

public class CallbackModule {
    public Object lock;
}
