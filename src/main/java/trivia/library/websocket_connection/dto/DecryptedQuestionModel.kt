/*
 * Holder for a parsed question; its lateinit fields throw if read before they are set.
 */
package trivia.library.websocket_connection.dto

class DecryptedQuestionModel {
    lateinit var question: String
    lateinit var options: List<String>
    private lateinit var key: String
    val optionImages: List<String?>? = null
    val questionImage: String? = null
    val duration: Int = 0

    /**
     * Gson skips transient fields, so both byte fields stay null after parsing.
     */
    @Transient
    var optionImagesBytes: MutableList<ByteArray?>? = null

    @Transient
    var questionImageBytes: ByteArray? = null
}
