// Stand-in for time4j internals (DayScale); compile-only.
package timescale;

public interface DayScale {
}
