package trivia.flow.core.screen

import androidx.fragment.app.Fragment

/**
 * An overlay drawn above the screens of a host, with the Fragment lifecycle.
 */
abstract class BaseOverlay : Fragment()
