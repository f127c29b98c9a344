package trivia.feature.auto_popup.domain.model

/**
 * Where an auto popup's action leads; [id] travels in HandleAutoPopupAction to the host, which opens
 * that screen.
 */
enum class AutoPopupTarget(val id: Int) {
    NONE(0),
    SHOP_SCREEN(1),
    EARNINGS_SCREEN(2)
}
