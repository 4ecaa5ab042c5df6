// Stand-in for react-native-incall-manager internals (CallManager); compile-only.
package app.incall;

public class CallManager {
    public Object monitor;
}
