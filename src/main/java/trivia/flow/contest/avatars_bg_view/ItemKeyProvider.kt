package trivia.flow.contest.avatars_bg_view

import trivia.ui_adapter.contest.model.PlayerAvatarModel

class ItemKeyProvider(
    val items: List<PlayerAvatarModel>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; otherwise always null.
     */
    override fun invoke(index: Int): Any? {
        // The item is read, but no value is provided for it
        items[index]
        return null
    }
}
