// Stand-in for React Native host internals (shortened names) (b_2); compile-only.
package Ya;

public class b_2 {
}
