// Stand-in for a result dispatcher (DeliveryResult); compile-only.
package app.results;

public class DeliveryResult {
}
