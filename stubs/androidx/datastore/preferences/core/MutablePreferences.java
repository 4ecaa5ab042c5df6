// Stand-in for androidx.datastore (MutablePreferences); compile-only.
package androidx.datastore.preferences.core;

/**
 * asMap gives null and set and remove do nothing here, unlike DataStore, which returns and edits
 * the stored map.
 */
public class MutablePreferences extends Preferences {
    public java.util.Map<Preferences.Key<?>, Object> asMap() { return null; }
    public void set(Object a0, Object a1) {}
    public void remove(Object a0) {}
}
