/*
 * Two fixed purchase states, each carrying a lowercase string name.
 */
package trivia.feature.huawei_in_app_purchase.domain.model

sealed class PurchaseState(val name: String) {
    object PURCHASED : PurchaseState("purchased")
    object CONSUMED : PurchaseState("consumed")
}
