// Stand-in for react-native-avoid-softinput internals (CoroutineScopes); compile-only.
package app.coroutines;

public class CoroutineScopes {
    public static Object create(Object a0) { return null; }
}
