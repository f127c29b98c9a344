/*
 * Implements KeyValueStorage with one in-memory map shared by the typed getters and a single inner
 * editor. The editor writes to the map immediately, so readers see changes before apply or commit.
 * Getters use safe casts, returning the default when a key is missing or holds another type.
 */
package trivia.plugin

import trivia.library.keyvalue_storage.KeyValueStorage

class InMemoryKeyValueStorage : KeyValueStorage {
  private val entries = mutableMapOf<String, Any>()
  /**
   * The same editor is returned by every edit() call and keeps no pending changes of its own.
   */
  private val editor = InMemoryEditor()

  override fun contains(key: String): Boolean {
    return entries.containsKey(key)
  }

  override fun edit(): KeyValueStorage.Editor {
    return editor
  }

  /**
   * Returns the backing map itself, so later edits show through it.
   */
  override fun getAll(): Map<String, *> {
    return entries
  }

  override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
    return entries[key] as? Boolean ?: defaultValue
  }

  override fun getFloat(key: String, defaultValue: Float): Float {
    return entries[key] as? Float ?: defaultValue
  }

  override fun getInt(key: String, defaultValue: Int): Int {
    // A stored 5L read here yields defaultValue, because as? Int does not convert a Long.
    return entries[key] as? Int ?: defaultValue
  }

  override fun getLong(key: String, defaultValue: Long): Long {
    return entries[key] as? Long ?: defaultValue
  }

  override fun getString(key: String, defaultValue: String?): String? {
    return entries[key] as? String ?: defaultValue
  }

  private inner class InMemoryEditor : KeyValueStorage.Editor {
    override fun clear(): KeyValueStorage.Editor {
      entries.clear()
      return this
    }

    override fun putBoolean(key: String, value: Boolean): KeyValueStorage.Editor {
      entries[key] = value
      return this
    }

    override fun putFloat(key: String, value: Float): KeyValueStorage.Editor {
      entries[key] = value
      return this
    }

    override fun putInt(key: String, value: Int): KeyValueStorage.Editor {
      entries[key] = value
      return this
    }

    override fun putLong(key: String, value: Long): KeyValueStorage.Editor {
      entries[key] = value
      return this
    }

    override fun putString(key: String, value: String?): KeyValueStorage.Editor {
      val safeValue = value
      // A null value removes the key, so contains returns false afterwards.
      if (safeValue != null) {
        entries[key] = safeValue
      } else {
        entries.remove(key)
      }
      return this
    }

    override fun remove(key: String): KeyValueStorage.Editor {
      entries.remove(key)
      return this
    }

    /**
     * Puts are already applied, so apply does nothing and commit always reports true.
     */
    override fun apply() = Unit

    override fun commit(): Boolean = true
  }
}
