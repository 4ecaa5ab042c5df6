package app.flags

/** React Native feature-flag overrides for the legacy release level (read by the native side). */
class FlagsLegacy
