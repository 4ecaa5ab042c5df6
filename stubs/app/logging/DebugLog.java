// Stand-in for react-native-video's player view (internals) (DebugLog); compile-only.
package app.logging;

public class DebugLog {
    public static void error(String a0, String a1) {}
}
