// Stand-in for firebase-messaging internals (TokenBroadcaster); compile-only.
package tokens;

public class TokenBroadcaster {
    public TokenBroadcaster(Object a0) {}
    public void send(android.content.Intent a0) {}
}
