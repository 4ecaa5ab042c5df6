// Stand-in for media3 internals (ViewHolder); compile-only.
package app.tasks;

public class ViewHolder {
    public ViewHolder player;
    public ViewHolder eventDispatcher;
    public app.format.TrackFormat lastFormat;
    public PlayerCore core;
    public Object createEventTime() { return null; }
    public void sendEvent(Object a0, int a1, Object a2) {}
}
