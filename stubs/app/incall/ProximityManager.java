// Stand-in for react-native-incall-manager proximity internals (ProximityManager); compile-only.
package app.incall;

public class ProximityManager {
    public ProximityManager sensor;
    public ProximityManager checker;
    public boolean isNear;
    public void check() {}
}
