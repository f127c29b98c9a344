package trivia.plugin.firebase_keyvalue_storage

/** Where the remote config fetch stands. */
enum class RemoteFetchState { FETCHING, SUCCESS, ERROR }
