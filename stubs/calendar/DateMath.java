// Stand-in for time4j internals (DateMath); compile-only.
package calendar;

public class DateMath {
    public static long toMjd(int a0, int a1, int a2) { return 0; }
    public static long toPackedDate(long a0) { return 0; }
}
