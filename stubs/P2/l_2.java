// Stand-in for React Native host internals (shortened names) (l_2); compile-only.
package P2;

public class l_2 {
    public String a;
    public String b;
}
