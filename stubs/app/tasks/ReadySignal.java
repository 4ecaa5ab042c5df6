// Stand-in for an audio-manager holder (ReadySignal); compile-only.
package app.tasks;

public class ReadySignal {
    public void open() {}
}
