// Stand-in for React Native host internals (shortened names) (d_2); compile-only.
package C9;

public class d_2 {
}
