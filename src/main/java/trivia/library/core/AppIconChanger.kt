/*
 * Contract with a boolean changed-check and a getter for a nullable icon name.
 */
package trivia.library.core

interface AppIconChanger {
    fun isIconChanged(): Boolean
    fun getIconName(): String?
}
