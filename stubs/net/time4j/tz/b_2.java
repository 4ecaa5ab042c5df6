// Stand-in for R8-outlined helpers (hash step, string concat, lerp) that the code calls under this shortened name.
package net.time4j.tz;

public final class b_2 {
    private b_2() {}

    public static float c(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    public static int d(int a, int b, String s) {
        return (a + s.hashCode()) * b;
    }

    public static String j(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }
}
