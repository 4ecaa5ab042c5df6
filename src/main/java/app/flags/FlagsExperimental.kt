package app.flags

/** React Native feature-flag overrides for the experimental release level (read by the native side). */
class FlagsExperimental
