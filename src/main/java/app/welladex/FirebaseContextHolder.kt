/*
 * One static, mutable Context slot, read from Java as a field and null until set.
 */
package app.welladex

import android.content.Context

/** The application context the Firebase modules use, kept from the first React context received. */
object FirebaseContextHolder {
  @JvmField
  var applicationContext: Context? = null
}
