// Stand-in for a result dispatcher (ResultDispatcher); compile-only.
package app.dispatch;

public interface ResultDispatcher {
    void deliver(app.results.DeliveryResult a0);
}
