// Stand-in for React Native host internals (shortened names) (f_2); compile-only.
package e9;

public class f_2 implements Runnable {
    public f_2(int a0, Object a1, Object a2) {}
    public void run() {}
}
