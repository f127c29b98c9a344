/*
 * A Throwable handler that silently discards every error it receives.
 */
package trivia.feature.huawei_in_app_purchase.domain

internal object IgnoreSkuThrowable : (Throwable) -> Unit {

    override fun invoke(throwable : Throwable) {

    }

}
