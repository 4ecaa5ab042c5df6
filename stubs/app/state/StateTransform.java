// Stand-in for media3 BackgroundThreadStateHandler under its shortened name (StateTransform); compile-only.
package app.state;

public interface StateTransform {
    Object apply(Object a0);
}
