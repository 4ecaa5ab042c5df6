// Stand-in for React Native internals (TraceLog); compile-only.
package app.trace;

public class TraceLog {
    public static void mark(int a0, String a1) {}
}
