/*
 * Wraps one integer version, so data-class equality compares only that version.
 */
package trivia.ui_adapter.core.model

data class ImageSignature(val version: Int)
