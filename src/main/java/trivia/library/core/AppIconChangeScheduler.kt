/*
 * Contract for a callable that takes no arguments and returns nothing.
 */
package trivia.library.core

interface AppIconChangeScheduler {
    operator fun invoke()
}
