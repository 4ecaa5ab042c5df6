/*
 * Immutable value holding an id, version, prefix, root directory and exclude list, with equality,
 * hashing and a readable toString over all five fields.
 */
package app.media;

import java.io.File;
import java.util.ArrayList;

public final class ZoneEntry {
    public final String id;
    public final String version;
    public final String prefix;
    public final File root;
    public final ArrayList exclude;

    public ZoneEntry(String id, String version, String prefix, File root, ArrayList exclude) {
        this.id = id;
        this.version = version;
        this.prefix = prefix;
        this.root = root;
        this.exclude = exclude;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ZoneEntry) {
                ZoneEntry that = (ZoneEntry) other;
                // Every field is compared with equals, so none may be null. exclude matches only a
                // list with the same elements in the same order.
                if (id.equals(that.id) && version.equals(that.version) && prefix.equals(that.prefix) && root.equals(that.root) && exclude.equals(that.exclude)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields that equals compares, so equal entries hash alike. A null
        // field throws here too.
        return exclude.hashCode() + ((root.hashCode() + ((id.hashCode() * 31 + this.version.hashCode()) * 31 + this.prefix.hashCode()) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "Entry(id=" + this.id + ", version=" + this.version + ", prefix=" + this.prefix + ", root=" + this.root + ", exclude=" + this.exclude + ")";
    }
}
