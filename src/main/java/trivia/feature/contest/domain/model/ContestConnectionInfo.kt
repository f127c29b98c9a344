/*
 * Holds the settings a contest connection needs: a stream engine, a message hub with its channel
 * names, and chat details. Most fields are lateinit, so they must be assigned before any read.
 */
package trivia.feature.contest.domain.model

class ContestConnectionInfo {
    /**
     * Reading sEngine or msgHub before assignment throws UninitializedPropertyAccessException,
     * while chatInfo starts as a default instance.
     */
    lateinit var sEngine: ContestStreamEngine
    lateinit var msgHub: ContestMessageConnection
    var chatInfo: ContestChatInfo = ContestChatInfo()

    class ContestChatInfo {
        var isRequired: Boolean = false
        var token: String? = null
    }

    class ContestStreamEngine {
        lateinit var protocol : String
        lateinit var source : String

    }

    class ContestMessageConnection {
        lateinit var tokenRequest: String
        var messageToken: String? = null
        var useRestForPublish: Boolean = false
        var useWsForNoHistoryChannels: Boolean? = null
        lateinit var channelInfo : ContestMessageChannelInfo

        class ContestMessageChannelInfo {
            lateinit var chatPub :String
            lateinit var chatSub :String
            lateinit var contestPub :String
            lateinit var contestSub :String
            lateinit var statsSub :String
        }
    }
}
