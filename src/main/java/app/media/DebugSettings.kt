package app.media

// Debug switches for the audio processors.
object DebugSettings {
    // Logs per-window load figures when on.
    @JvmField @Volatile var verbose = false
}
