// Stand-in for react-native-avoid-softinput internals (FocusListenerRegistry); compile-only.
package app.listeners;

public class FocusListenerRegistry {
    public FocusListenerRegistry(int a0) {}
    public Object callback;
    public Object listener;
}
