/*
 * Declares one operation, register, that hands a Listener to the registry.
 */
package app.listeners;

/** Keeps the listeners registered with it. */
public interface ListenerRegistry {
    void register(Listener listener);
}
