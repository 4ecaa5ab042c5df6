// Stand-in for React Native host internals (shortened names) (b_2); compile-only.
package c0;

public class b_2 {
}
