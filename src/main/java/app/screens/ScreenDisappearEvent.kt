/*
 * Event that carries the Screen which has disappeared, as a ScreenEvent subtype.
 */
package app.screens

class ScreenDisappearEvent(val screen: Screen) : ScreenEvent()
