/*
 * Holds a contest's row index in the VIP list and in the free list as an immutable pair.
 * ScheduleParticipation builds the pair with createPosition and swaps in new copies from
 * updatePosition.
 */
package trivia.ui_adapter.schedule_participation.model

import trivia.feature.schedules.domain.model.ScheduleListSource

data class ScheduleListPositions(
    val vipListPosition: Int,
    val freeListPosition: Int
) {

    companion object {

        /**
         * Replaces only the index for the given source and keeps the other one. For example, old
         * (3, -1) with a free position of 5 gives (3, 5).
         */
        fun updatePosition(
            position: Int,
            source: ScheduleListSource,
            old: ScheduleListPositions
        ): ScheduleListPositions {
            return when (source) {
                ScheduleListSource.SCHEDULE_LIST_VIP -> {
                    old.copy(vipListPosition = position)
                }
                ScheduleListSource.SCHEDULE_LIST_FREE -> {
                    old.copy(freeListPosition = position)
                }
            }
        }

        // -1 marks a list the contest is not shown in
        fun createPosition(
            position: Int,
            source: ScheduleListSource
        ): ScheduleListPositions {
            // Example: VIP index 2 gives (2, -1).
            return when (source) {
                ScheduleListSource.SCHEDULE_LIST_VIP -> {
                    ScheduleListPositions(position, -1)
                }
                ScheduleListSource.SCHEDULE_LIST_FREE -> {
                    ScheduleListPositions(-1, position)
                }
            }
        }
    }
}
