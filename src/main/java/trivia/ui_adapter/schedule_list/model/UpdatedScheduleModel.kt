/*
 * Carries whether a single item changed and its position, which defaults to -1.
 */
package trivia.ui_adapter.schedule_list.model

data class UpdatedScheduleModel(
    val updatedSingleItem: Boolean = false,
    val updatedItemPosition: Int = -1
)
