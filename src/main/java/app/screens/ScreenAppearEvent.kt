/*
 * Event that carries the Screen which has appeared, as a ScreenEvent subtype.
 */
package app.screens

class ScreenAppearEvent(val screen: Screen) : ScreenEvent()
