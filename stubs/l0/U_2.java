// Stand-in for androidx.fragment internals under their shortened names (U_2); compile-only.
package l0;

public class U_2 {
    public U_2(int a0, androidx.fragment.app.Fragment a1) {}
}
