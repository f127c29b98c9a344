package trivia.library.core.model

/**
 * The mobile services a device offers: Google's or Huawei's.
 */
enum class MobileServiceType {
    GMS,
    HMS,
}
