package trivia.ui_adapter.home

import trivia.feature.home.domain.model.InfoItemType

// Re-emits the info bar items with fresh rewarded-ad flags.
internal suspend fun HomeViewModel.emitInfoBarRewardedAdEnabled() = cardsState.tryEmit(
    cardsState.value.map { item ->
        val rewardedAdEnabled = when (item.type) {
            // A missing or blank key, or a key absent from the map, gives false.
            InfoItemType.PLAY_NOW, InfoItemType.SINGLE_PLAYER -> {
                item.instantContestKey?.takeIf { it.isNotBlank() }
                    ?.let { (instantKeyEnabledMap["Bef.$it"] ?: false) as Boolean } ?: false
            }
            // Text-only and image-only rows carry no rewarded-ad flag
            InfoItemType.TEXT_ONLY, InfoItemType.IMAGE_ONLY -> null
        }
        // Text-only and image-only rows get null, not false.
        item.copy(rewardedAdEnabled = rewardedAdEnabled)
    },
)
