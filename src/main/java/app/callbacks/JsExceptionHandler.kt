/*
 * Makes a JavaScript exception reported to the host propagate by throwing it again.
 */
package app.callbacks

/** Exception handler of the React host (kind 18): a JS exception is rethrown. */
class JsExceptionHandler(private val kind: Int) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        throw e
    }
}
