// Stand-in for media3 internals (StreamPlayer); compile-only.
package app.tasks;

public interface StreamPlayer {
    Object timeline();
}
