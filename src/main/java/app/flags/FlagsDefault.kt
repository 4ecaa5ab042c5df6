package app.flags

/** React Native feature-flag overrides for the default release level (read by the native side). */
class FlagsDefault
