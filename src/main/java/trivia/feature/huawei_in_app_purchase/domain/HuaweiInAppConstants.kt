/*
 * Event name used by every log call in submitPurchaseResult.
 */
package trivia.feature.huawei_in_app_purchase.domain

const val IN_APP_PURCHASE = "inapp_huawei"
