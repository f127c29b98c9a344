/*
 * Wraps a mutable Int resource value in a data class with value equality.
 */
package trivia.library.core

data class IntResource(var resource: Int)
