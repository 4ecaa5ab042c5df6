// Stand-in for react-native-screens internals (HostViewGroup); compile-only.
package hostview;

public abstract class HostViewGroup extends android.view.ViewGroup {
    public HostViewGroup(android.content.Context c) { super(c); }
}
