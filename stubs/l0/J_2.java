// Stand-in for androidx.fragment internals under their shortened names (J_2); compile-only.
package l0;

public class J_2 {
    public J_2(androidx.fragment.app.FragmentManager a0, String a1, int a2) {}
}
