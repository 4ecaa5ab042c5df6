// Stand-in for androidx.datastore (Preferences); compile-only.
package androidx.datastore.preferences.core;

public abstract class Preferences {
    public static final class Key<T> {
    }
}
