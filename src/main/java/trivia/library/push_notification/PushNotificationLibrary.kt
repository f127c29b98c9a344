package trivia.library.push_notification

/**
 * The numbered steps give the call order, with initialize first.
 */
interface PushNotificationLibrary {

    // 1. Initialization
    fun initialize()

    // 2. Set User
    fun setUserId(userId: String)

    // 3. Set User properties
    fun setUserProperty(key: String, value: String)

    // 4. Subscribe/ Unsubscribe
    fun subscribeToTopic(tag: String)
    fun unsubscribeFromTopic(tag: String)

    // 5. Enable channels
    fun enableChannels(enable: Boolean, channels: MutableList<String>)
}
