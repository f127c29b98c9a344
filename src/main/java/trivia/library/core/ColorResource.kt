/*
 * Wraps an immutable Int resource value in a data class with value equality.
 */
package trivia.library.core

data class ColorResource(val resource: Int)
