// Stand-in for Kotlin's enumEntries helper under the shortened name the enums call.
package android.support.v4.media.session;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class b_2 {
    public static <E extends Enum<E>> EnumEntries<E> k(E[] entries) {
        return EnumEntriesKt.enumEntries(entries);
    }
}
