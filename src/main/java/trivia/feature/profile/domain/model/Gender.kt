package trivia.feature.profile.domain.model

/** The profile's gender; apiValue is what the server stores in the profile's sex field. */
enum class Gender(val apiValue: String) {
    NOT_AVAILABLE(""),
    MALE("male"),
    FEMALE("female");

    companion object {
        /** Any value the server sends that is neither male nor female reads as not chosen. */
        fun fromValue(value: String?): Gender =
            values().firstOrNull { it != NOT_AVAILABLE && it.apiValue.equals(value, ignoreCase = true) } ?: NOT_AVAILABLE

        fun from(value: String?): Gender = fromValue(value)
    }
}
