// Stand-in for time4j internals (EpochDayScale); compile-only.
package calendar;

public class EpochDayScale {
    public static EpochDayScale UTC;
    public static EpochDayScale MODIFIED_JULIAN_DATE;
    public long transform(long a0, EpochDayScale a1) { return 0; }
}
