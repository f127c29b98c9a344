/*
 * Keeps screen ratio, height, width and content height in memory and mirrors each update to
 * key-value storage, so loadFromStorage can restore them on the next start.
 */
package trivia.ui_adapter.core

import trivia.library.keyvalue_storage.KeyValueStorage

class ScreenDimensions(
    private val keyValueStorage: KeyValueStorage,
) {
    var screenRatio: Float = 1.77f
        private set

    var screenHeight: Int = 0
        private set

    var screenWidth: Int = 0
        private set

    var contentHeight: Int = 0
        private set

    /**
     * A stored 0 is treated as absent and leaves the field as it is, so screenRatio stays 1.77 if
     * "sr" was never written.
     */
    fun loadFromStorage() {
        keyValueStorage.getFloat("sr", 0f).takeIf { it != 0f }?.let {
            screenRatio = it
        }

        keyValueStorage.getInt("sh", 0).takeIf { it != 0 }?.let {
            screenHeight = it
        }

        keyValueStorage.getInt("sw", 0).takeIf { it != 0 }?.let {
            screenWidth = it
        }

        keyValueStorage.getInt("ch", 0).takeIf { it != 0 }?.let {
            contentHeight = it
        }
    }

    /**
     * Each updater sets the field first, then persists it under the same key that loadFromStorage
     * reads.
     */
    fun updateContentHeight(contentHeight: Int) {
        this.contentHeight = contentHeight
        keyValueStorage.edit { putInt("ch", contentHeight) }
    }

    fun updateScreenHeight(height: Int) {
        screenHeight = height
        keyValueStorage.edit {
            putInt("sh", height)
        }
    }

    fun updateScreenRatio(ratio: Float) {
        screenRatio = ratio
        keyValueStorage.edit {
            putFloat("sr", ratio)
        }
    }

    fun updateScreenWidth(width: Int) {
        screenWidth = width
        keyValueStorage.edit { putInt("sw", width) }
    }
}
