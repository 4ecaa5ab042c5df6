// Stand-in for React Native host internals (shortened names) (i); compile-only.
package D9;

public class i {
    public android.view.View a;
}
