package app.tasks

import com.facebook.react.bridge.ReactContext

/** Player settings the video view manager is built with, for the given React context. */
class ExoplayerConfig(val reactContext: ReactContext)
