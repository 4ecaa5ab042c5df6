// Stand-in for media3 internals (SyncGroups); compile-only.
package app.syncgroup;

public class SyncGroups {
    public static SyncGroups create() { return null; }
    public boolean add(Object a0, Object a1) { return false; }
}
