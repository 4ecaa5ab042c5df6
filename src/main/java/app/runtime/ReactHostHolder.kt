/*
 * One volatile slot, null until the host is built and visible across threads once set.
 */
package app.runtime

import com.facebook.react.ReactHost

/** The process-wide React host, built once by MainApplication.reactHost. */
object ReactHostHolder {
    @Volatile var reactHost: ReactHost? = null
}
