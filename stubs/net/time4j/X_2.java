// Stand-in for time4j internals (X_2); compile-only.
package net.time4j;

public class X_2 {
    public static X_2 d;
    public static X_2 e;
    public int a() { return 0; }
    public int b() { return 0; }
    public int c() { return 0; }
    public static X_2 z(int a0, int a1, int a2, boolean a3) { return null; }
}
