// Stand-in for media3 internals (HandlerTask); compile-only.
package handlers;

public class HandlerTask {
    public Object target;
}
