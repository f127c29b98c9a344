package trivia.flow.contest.avatars_bg_view

import trivia.ui_adapter.contest.model.PlayerAvatarModel

class ItemContentProvider protected constructor() : (Int) -> Any {
    /**
     * Set both before invoke; otherwise it throws UninitializedPropertyAccessException.
     */
    lateinit var transform: (Int, PlayerAvatarModel) -> Any
    lateinit var items: List<PlayerAvatarModel>

    // Passes the index together with the item at that index
    override fun invoke(index: Int) = transform(index, items[index])
}
