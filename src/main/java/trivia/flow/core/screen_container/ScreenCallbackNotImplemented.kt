/*
 * A bare Throwable subclass carrying no message or cause.
 */
package trivia.flow.core.screen_container

class ScreenCallbackNotImplemented : Throwable()
