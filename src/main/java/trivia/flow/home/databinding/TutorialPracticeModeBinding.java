package trivia.flow.home.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields and no inflate or bind factory of its own.
 */
public final class TutorialPracticeModeBinding implements ViewBinding {
}
