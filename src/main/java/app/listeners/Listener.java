package app.listeners;

/** Something kept by a {@link ListenerRegistry}. */
public interface Listener {
}
