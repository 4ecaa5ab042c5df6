// Stand-in for React Native host internals (shortened names) (Z); compile-only.
package Y;

public class Z {
    public Z(Throwable a0) {}
}
