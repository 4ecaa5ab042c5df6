// Stand-in for React Native host internals (shortened names) (u_2); compile-only.
package S2;

public class u_2 {
}
