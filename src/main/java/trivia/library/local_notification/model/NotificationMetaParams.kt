package trivia.library.local_notification.model

/**
 * Display options for a notification. Every field has a default, so callers may leave any of them
 * out.
 */
data class NotificationMetaParams(

    /**
     * Android notification priority.
     */
    val priority: Int = 0,


    /**
     * Sets the category of the notification.
     */
    val category : String =  "event",

    /**
     * Android notification visibility.
     */
    val visibility : Int =  1,

    val alertOnceOnUpdate : Boolean =  false,

    )
