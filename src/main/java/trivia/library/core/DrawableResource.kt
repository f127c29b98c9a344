package trivia.library.core

/**
 * A drawable resource id, like ColorResource for colours.
 */
data class DrawableResource(val resource: Int)
