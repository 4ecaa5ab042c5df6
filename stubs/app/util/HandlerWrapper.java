// Stand-in for media3 internals (HandlerWrapper); compile-only.
package app.util;

public class HandlerWrapper {
    public android.os.Handler handler;
}
