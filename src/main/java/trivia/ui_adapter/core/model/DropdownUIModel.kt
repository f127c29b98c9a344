/*
 * Generic pairing of display text with an arbitrary typed payload value.
 */
package trivia.ui_adapter.core.model

data class DropdownUIModel<ITEM_TYPE>(
    val text: String,
    val data: ITEM_TYPE
)
