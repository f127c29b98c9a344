package trivia.feature.firebase_auth.domain.model

/**
 * Every provider an account can be signed in or linked with. The id is what is stored
 * (reload-required flag) and carried in failures (FailureType.*.providerId).
 */
enum class AnyProvider(val id: Int) {
    ANONYMOUS(0),
    GOOGLE(1),
    FACEBOOK(2),
    APPLE(3),
    TWITTER(4),
    GITHUB(5),
    EMAIL(6),
    WHATSAPP(7),
    HUAWEI(8);

    val providerId: Int get() = id
    val value: Int get() = id

    companion object {
        fun fromId(id: Int): AnyProvider = entries.firstOrNull { it.id == id } ?: ANONYMOUS
        fun fromInt(id: Int): AnyProvider = fromId(id)
        fun fromValue(id: Int): AnyProvider = fromId(id)
        @JvmName("intFromId")
        fun Int.fromId(): AnyProvider = fromId(this)
    }
}
