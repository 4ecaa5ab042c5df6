/*
 * Process-wide listener registry: register adds to one static copy-on-write set, which ignores
 * duplicate listeners and allows iteration while others register.
 */
package app.media;

import java.util.concurrent.CopyOnWriteArraySet;

import app.listeners.Listener;
import app.listeners.ListenerRegistry;

public final class ListenerHub implements ListenerRegistry {
    public static final ListenerHub INSTANCE = new ListenerHub();
    public static final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public final void register(Listener listener) {
        listeners.add(listener);
    }
}
