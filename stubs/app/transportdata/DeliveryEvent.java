// Stand-in for datatransport scheduler internals (DeliveryEvent); compile-only.
package app.transportdata;

public class DeliveryEvent {
}
