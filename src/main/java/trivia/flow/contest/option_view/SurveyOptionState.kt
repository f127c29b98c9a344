/*
 * Survey option selection states: idle or selected.
 */
package trivia.flow.contest.option_view

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0) sealed class SurveyOptionState {
    object IDLE : SurveyOptionState()
    object SELECTED : SurveyOptionState()
}
