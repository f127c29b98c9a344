/*
 * Declares SHA-256 hashing of text into a string; the result may be null.
 */
package trivia.library.core.encryption

interface Sha256Helper {
    fun hash(text: String): String?
}
