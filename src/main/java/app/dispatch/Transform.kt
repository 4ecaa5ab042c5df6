/*
 * Used where a one-argument callback is required but its result needs no handling.
 */
package app.dispatch

/** A callback that ignores its argument, e.g. the result of a background cache fetch. */
class Transform(val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {}
}
