// Stand-in for media3 internals (FlagChangedEvent); compile-only.
package app.tasks;

public class FlagChangedEvent {
    public FlagChangedEvent(boolean a0, int a1) {}
}
