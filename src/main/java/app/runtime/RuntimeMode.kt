/*
 * Two volatile process-wide flags; until something sets them, level is STABLE and loaded is false.
 */
package app.runtime

/** Release level of the new-architecture entry point, and whether its flags are loaded. */
object RuntimeMode {
    enum class Level { EXPERIMENTAL, CANARY, STABLE }

    @Volatile var level = Level.STABLE
    @Volatile var loaded = false
}
