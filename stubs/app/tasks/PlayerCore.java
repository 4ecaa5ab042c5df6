// Stand-in for media3 internals (PlayerCore); compile-only.
package app.tasks;

public class PlayerCore {
    public boolean enabled;
    public PlayerCore listeners;
    public void sendEvent(int a0, Object a1) {}
}
