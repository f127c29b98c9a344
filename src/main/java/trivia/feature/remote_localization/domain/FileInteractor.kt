/*
 * Declares suspending save, read and delete operations on named text files.
 */
package trivia.feature.remote_localization.domain

public interface FileInteractor {
    public suspend fun saveToFile(content: String, fileName: String): Boolean
    public suspend fun readFromFile(fileName: String): String?
    public suspend fun deleteFile(fileName: String)
}
