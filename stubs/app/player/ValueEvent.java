// Stand-in for media3 internals (ValueEvent); compile-only.
package app.player;

public class ValueEvent {
    public ValueEvent(int a0, int a1) {}
}
