/*
 * Fetches info bar items and turns them into UI items, dropping untyped rows, rows excluded by
 * session configs, and instant rows whose contest key is blank or missing from contestTypeMap.
 * Each kept row gets a rewarded-ad flag from instantKeyEnabledMap.
 */
package trivia.ui_adapter.home

import kotlin.coroutines.cancellation.CancellationException
import trivia.feature.home.domain.model.InfoItemType
import trivia.ui_adapter.home.model.InfoUiItem
import trivia.ui_adapter.home.model.toInfoUiItem

internal suspend fun HomeViewModel.loadInfoUiItems(): List<InfoUiItem> {
    return try {
        val items = getInfoBarItems.execute()
            .filter { it.type != null }
            .filter { !(sessionConfigs.showPlayNow && it.type == InfoItemType.PLAY_NOW) }
            .filter { !(sessionConfigs.showPracticeMode && it.type == InfoItemType.SINGLE_PLAYER) }
            // Instant types need a non-blank contest key
            .filter { item ->
                when (item.type) {
                    InfoItemType.PLAY_NOW, InfoItemType.SINGLE_PLAYER ->
                        !item.instantContestKey.isNullOrBlank()
                    else -> true
                }
            }
            // Instant types need a key that is present in contestTypeMap
            .filter { item ->
                when (item.type) {
                    // The blank-key filter above runs first, so the non-null assertion here holds.
                    InfoItemType.PLAY_NOW, InfoItemType.SINGLE_PLAYER ->
                        contestTypeMap.containsKey(item.instantContestKey!!)
                    else -> true
                }
            }
        // For key "abc" the flag is instantKeyEnabledMap["Bef.abc"], or false when that entry is
        // absent or the key is blank.
        items.map { item ->
            val rewardedEnabled = item.instantContestKey?.takeIf { it.isNotBlank() }
                ?.let { (instantKeyEnabledMap["Bef.$it"] ?: false) as Boolean } ?: false
            item.toInfoUiItem(localeManager, rewardedEnabled)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops rather than returning an empty list.
        throw e
    } catch (e: Exception) {
        // Any other failure, including a non-Boolean flag value, yields an empty list.
        emptyList()
    }
}
