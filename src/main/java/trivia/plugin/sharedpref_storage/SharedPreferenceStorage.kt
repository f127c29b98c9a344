/*
 * Adapts Android SharedPreferences to the KeyValueStorage interface for one named private
 * preferences file. Reads go straight to the SharedPreferences instance; when the stored value has
 * another type, they catch the exception and return a fixed fallback. Writes go through a single
 * editor wrapper created at construction. Its put methods return the wrapper, so calls can be
 * chained before apply or commit.
 */
package trivia.plugin.sharedpref_storage

import android.content.Context
import android.content.SharedPreferences

import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.keyvalue_storage.KeyValueStorage.Editor

class SharedPreferenceStorage
constructor (
    appContext: Context,
    fileName: String,
) : KeyValueStorage {

    // Forwards each call to the wrapped platform editor. Changes stay pending there until apply,
    // which writes asynchronously, or commit, which writes synchronously and returns whether it
    // succeeded.
    inner class SharedPreferenceEditor (
        sharedPreferencesEditor: SharedPreferences.Editor
    ): KeyValueStorage.Editor {

        val editor = sharedPreferencesEditor

        override fun apply() {
            editor.apply ()
        }

        override fun clear(): Editor {
            editor.clear ()
            return this
        }

        override fun commit(): Boolean {
            return editor.commit ()
        }

        override fun putBoolean(key: String, value: Boolean): Editor {
            editor.putBoolean (key, value)
            return this
        }

        override fun putFloat(key: String, value: Float): Editor {
            editor.putFloat (key, value)
            return this
        }

        override fun putInt(key: String, value: Int): Editor {
            editor.putInt (key, value)
            return this
        }

        override fun putLong(key: String, value: Long): Editor {
            editor.putLong (key, value)
            return this
        }

        override fun putString(key: String, value: String?): Editor {
            editor.putString (key, value)
            return this
        }

        override fun remove(key: String): Editor {
            editor.remove (key)
            return this
        }
    }

    val prefs: SharedPreferences = appContext.getSharedPreferences (
        fileName, Context.MODE_PRIVATE
    )
    // One editor is made per storage object and edit returns it every time, so edits from separate
    // callers gather in the same pending set of changes.
    val editor: SharedPreferenceEditor = SharedPreferenceEditor (prefs.edit ())

    override fun getAll (): MutableMap<String, *> {
        var map: MutableMap<String, *> = mutableMapOf<String, Any?> ()
        try {
            map = prefs.all
        } catch (e: NullPointerException) {
            // null, we will just return the default empty map.
        }
        return map
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // A type mismatch ignores defaultValue: an Int stored under key makes this return null
        // even when defaultValue is "x".
        var string: String? = null
        try {
            string = prefs.getString (key, defaultValue)
        } catch (e: ClassCastException) {
            // Stored value has another type; null is returned.
        }
        return string
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        // -1 is returned only when the stored value is not an Int; a missing key yields
        // defaultValue from getInt.
        var theValue = -1
        try {
            theValue = prefs.getInt (key, defaultValue)
        } catch (e: ClassCastException) {
            // Stored value has another type; -1 is returned.
        }
        return theValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        var theValue = -1L
        try {
            theValue = prefs.getLong (key, defaultValue)
        } catch (e: ClassCastException) {
            // Stored value has another type; -1 is returned.
        }
        return theValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        var theValue = -1.toFloat ()
        try {
            theValue = prefs.getFloat (key, defaultValue)
        } catch (e: ClassCastException) {
            // Stored value has another type; -1 is returned.
        }
        return theValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        var theValue = false
        try {
            theValue = prefs.getBoolean (key, defaultValue)
        } catch (e: ClassCastException) {
            // Stored value has another type; false is returned.
        }
        return theValue
    }

    // This is true for a key of any stored type, so it can be true while a typed getter returns
    // its fallback.
    override fun contains(key: String): Boolean {
        return prefs.contains (key)
    }

    override fun edit(): Editor {
        return editor
    }
}
