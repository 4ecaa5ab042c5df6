// Stand-in for datatransport scheduler internals (DeliveryContext); compile-only.
package app.transportdata;

public class DeliveryContext {
    public String backendName;
}
