package trivia.feature.contest.domain.model

/**
 * How a question's options are shown. [value] is what travels in fragment arguments.
 */
enum class QuestionType(val value: Int) {
    TextMultiOption(0),
    TrueFalse(1),
    ImageMultiOption(2),
    TextAndImage(3);

    fun intValue(): Int = value

    companion object {
        fun fromValue(value: Int): QuestionType = entries.firstOrNull { it.value == value } ?: TextAndImage
    }
}
