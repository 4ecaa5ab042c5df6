// Stand-in for media3 internals (TimelinePeriod); compile-only.
package app.format;

public class TimelinePeriod {
}
