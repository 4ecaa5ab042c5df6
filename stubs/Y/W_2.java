// Stand-in for React Native host internals (shortened names) (W_2); compile-only.
package Y;

public interface W_2 {
    void close();
}
