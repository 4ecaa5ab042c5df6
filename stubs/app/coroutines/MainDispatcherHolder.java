// Stand-in for react-native-avoid-softinput internals (MainDispatcherHolder); compile-only.
package app.coroutines;

public class MainDispatcherHolder {
    public static Object main;
}
