// Stand-in for datatransport scheduler internals (DecoratingBackend); compile-only.
package app.backend;

public interface DecoratingBackend {
    Object decorate(app.transportdata.DeliveryEvent a0);
}
