/*
 * Turns a domain InfoItem into an InfoUiItem. Each per-language text map is resolved to one string
 * for the current locale, click targets with no destination are removed, and the rewarded-ad flag
 * is kept only for contest item types.
 */
@file:JvmName("InfoUiItemKt")

package trivia.ui_adapter.home.model

import trivia.feature.home.domain.model.InfoItem
import trivia.feature.home.domain.model.InfoItemType
import trivia.library.localization.LocaleManager

fun InfoItem.toInfoUiItem(localeManager: LocaleManager, rewardedAdEnabled: Boolean): InfoUiItem {
    // Texts are picked for the current language, falling back to English
    val clickTargetText = if (clickTargetText.isNullOrEmpty()) {
        null
    } else {
        val curLang = localeManager.currentLocale.language
        if (clickTargetText!!.containsKey(curLang)) {
            clickTargetText!![curLang]
        } else if (clickTargetText!!.containsKey("en")) {
            clickTargetText!!["en"]
        } else {
            null
        }
    }

    // Content uses the same lookup. For example, locale de with keys en and fr yields the en text,
    // and an empty map or no match yields null, which becomes an empty string below.
    val content = if (content.isNotEmpty()){
        val curLang = localeManager.currentLocale.language
        if (content.containsKey(curLang)) {
            content[curLang]
        } else if (content.containsKey("en")) {
            content["en"]
        } else {
            null
        }
    } else {
        null
    }

    // A click target without any destination is dropped
    val clickTarget = if (clickTarget?.internal == null && clickTarget?.external == null){
        null
    } else {
        clickTarget
    }

    return InfoUiItem(
        type = type!!,
        instantContestKey = instantContestKey,
        clickTarget = clickTarget,
        clickTargetText = clickTargetText,
        content = content ?: "",
        rewardedAdEnabled = when(type!!) {
            InfoItemType.PLAY_NOW -> rewardedAdEnabled
            InfoItemType.SINGLE_PLAYER -> rewardedAdEnabled
            InfoItemType.IMAGE_ONLY,
            InfoItemType.TEXT_ONLY -> null
        },
    )
}
