/*
 * Holds one volatile handler slot, null until start installs it.
 */
package app.picker

import com.imagepicker.c_2

/** The image picker's hook, installed at start. */
object PickerHooks {
    @Volatile var handler: c_2? = null
}
