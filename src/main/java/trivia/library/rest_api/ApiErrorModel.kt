/*
 * Holds a parsed API error body: message, error code and optional arguments.
 */
package trivia.library.rest_api

data class ApiErrorModel(
    val message: String,
    val errorCode: String,
    val args: Map<String, Any?>?
)
