package trivia.library.keyvalue_storage

/**
 * A key-value store shaped like SharedPreferences, so that it can be backed by one or kept in memory.
 */
interface KeyValueStorage {

    interface Editor {
        fun apply()
        fun clear(): Editor
        fun commit(): Boolean
        fun putBoolean(key: String, value: Boolean): Editor
        fun putFloat(key: String, value: Float): Editor
        fun putInt(key: String, value: Int): Editor
        fun putLong(key: String, value: Long): Editor
        fun putString(key: String, value: String?): Editor
        fun remove(key: String): Editor
    }

    fun getAll(): Map<String, *>
    fun getString(key: String, defaultValue: String?): String?
    fun getInt(key: String, defaultValue: Int): Int
    fun getLong(key: String, defaultValue: Long): Long
    fun getFloat(key: String, defaultValue: Float): Float
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun contains(key: String): Boolean
    fun edit(): Editor

    /** Runs [action] on an editor and applies it. */
    fun edit(action: Editor.() -> Unit) = edit().apply(action).apply()
}
