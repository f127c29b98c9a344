package trivia.library.dynamic_links

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Suspends, so it must be called from inside a coroutine.
 */
interface DynamicLinksHelper {

    /**
     * DeepLink 를 받았을 때 Dynamic Link 인지 판단하고 분석해서
     * Dynamic Link 라면 해당 Deep Link 내용을 반환한다.
     * Dynamic Link 가 아니라면 null 을 반환한다.
     */
    suspend fun resolveDynamicLink(activity: Activity, intent: Intent): Uri?
}
