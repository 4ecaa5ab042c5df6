// Stand-in for media3 internals (PlayerBridge); compile-only.
package app.player;

public class PlayerBridge {
    public PlayerBridge core;
    public PlayerBridge eventQueue;
    public Object c;
    public int a_4;
    public Object e;
    public void j(Runnable a0) {}
    public void p(int a0) {}
}
