package trivia.feature.google_in_app_purchase.domain

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.consumePurchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import trivia.feature.google_in_app_purchase.domain.model.PurchaseState
import trivia.library.core.md5
import trivia.library.core.wrapper.FailureType
import trivia.library.in_app_purchase_models.BillingError
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.localization.R
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class GoogleBillingManager(
  private val context: Context,
) : GoogleInAppBilling, CoroutineScope, KoinComponent {

  // Events of the purchase flow
  private val _purchaseEvents = MutableSharedFlow<PurchaseFlowModel>(
    replay = 1, extraBufferCapacity = 5
  )

  @Volatile
  private var isConnected = false

  @Volatile
  private var isConsuming = false

  @Volatile
  private var reconnectAttempts = 0

  /**
   * A null result is treated as ERROR with an empty debug message. This is not a pure mapping:
   * some codes schedule a state refresh, and ITEM_ALREADY_OWNED restores purchases and
   * disconnects.
   */
  private fun billingErrorFromResponseCode(billingResult: BillingResult?): BillingError {
    val responseCode = billingResult?.responseCode ?: BillingClient.BillingResponseCode.ERROR
    val responseMessage = billingResult?.debugMessage ?: ""

    return when (responseCode) {
      BillingClient.BillingResponseCode.OK -> {
        // OK, ITEM_NOT_OWNED and USER_CANCELED are the only cases built with false; every other
        // code passes true.
        BillingError(
          FailureType.InAppBillingError(R.string.iap_success),
          false
        )
      }

      BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "SERVICE_UNAVAILABLE"
          ), OkLogLevel.WARNING
        )
        // Refresh the billing state after a short delay
        launch {
          // Each call with this code schedules its own refresh 2000 ms later on this scope, so
          // repeated errors queue repeated refreshes.
          delay(2000)
          invokeUpdateState()
        }
        BillingError(
          FailureType.InAppBillingError(R.string.iap_service_unavailable),
          true
        )
      }

      BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "BILLING_UNAVAILABLE"
          ), OkLogLevel.ERROR
        )
        BillingError(
          FailureType.InAppBillingError(R.string.iap_billing_unavailable),
          true
        )
      }

      BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "DEVELOPER_ERROR"
          ), OkLogLevel.ERROR
        )
        // Error from developer side
        BillingError(
          FailureType.InAppBillingError(R.string.iap_developer_error),
          true
        )
      }

      BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "FEATURE_NOT_SUPPORTED"
          ), OkLogLevel.ERROR
        )
        // Requested feature is not supported by Play Store on the current device.
        BillingError(
          FailureType.InAppBillingError(R.string.iap_unsupported_feature),
          true
        )
      }

      BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "ITEM_ALREADY_OWNED"
          ), OkLogLevel.ERROR
        )
        // restorePurchases() runs before disconnect(), in this order, each time this code is
        // mapped.
        restorePurchases()
        disconnect()
        BillingError(
          FailureType.InAppBillingError(R.string.iap_already_owned),
          true
        )
      }

      BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "ITEM_NOT_OWNED"
          ), OkLogLevel.ERROR
        )
        // Failure to consume since item is not owned
        BillingError(
          FailureType.InAppBillingError(R.string.iap_not_owned),
          false
        )
      }

      BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "ITEM_UNAVAILABLE"
          ), OkLogLevel.ERROR
        )
        BillingError(
          FailureType.InAppBillingError(R.string.iap_item_unavailable),
          true
        )
      }

      // Neither a message nor a log entry, unlike every other code.
      BillingClient.BillingResponseCode.USER_CANCELED -> {
        BillingError(
          FailureType.InAppBillingError(null, null),
          false
        )
      }

      BillingClient.BillingResponseCode.ERROR -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "ERROR"
          ), OkLogLevel.ERROR
        )
        // Fatal error during the API action
        BillingError(
          FailureType.InAppBillingError(R.string.iap_fatal_error),
          true
        )
      }

      BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
        launch {
          delay(2000)
          invokeUpdateState()
        }
        BillingError(
          FailureType.InAppBillingError(R.string.iap_service_disconnected),
          true
        )
      }

      BillingClient.BillingResponseCode.NETWORK_ERROR -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "NETWORK_ERROR"
          ), OkLogLevel.WARNING
        )
        launch {
          delay(2000)
          invokeUpdateState()
        }
        BillingError(
          FailureType.InAppBillingError(R.string.iap_service_timeout),
          true
        )
      }

      else -> {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "billingErrorFromResponseCode",
            "data" to "responseCode $responseCode, responseMessage: $responseMessage",
            "message" to "unknown response code"
          ), OkLogLevel.ERROR
        )
        BillingError(
          FailureType.InAppBillingError(R.string.iap_wtf_error),
          true
        )
      }
    }
  }

  private suspend fun consumeByPlayStore(
    product: PurchasedProduct, consumeParams: ConsumeParams
  ): PurchaseFlowModel {
    return coroutineScope {
      try {
        val consumeResult = try {
          billingClient.consumePurchase(consumeParams)
        } catch (e: Throwable) {
          logger.d(
            "inapp_google", mutableMapOf(
              "caller" to "consumeByPlayStore",
              "exception" to describeThrowable(e)
            ), OkLogLevel.ERROR
          )

          // Leaves the whole block with a generic ERROR, so the outer catch only sees failures
          // from serialization or storage.
          return@coroutineScope PurchaseFlowModel.ConsumeError(billingErrorFromResponseCode(null))
        }

        val billingResult = consumeResult.billingResult

        // Any non-OK result returns before storage is touched, so a failed consume leaves the key
        // in its previous state.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
          logger.d(
            "inapp_google", mutableMapOf(
              "caller" to "consumeByPlayStore",
              "data" to "purchase: $product",
              "exception" to "billingClient.consumeAsync response: ${billingResult.responseCode}, message: ${
                billingResult.debugMessage
              }"
            ), OkLogLevel.ERROR
          )
          return@coroutineScope PurchaseFlowModel.ConsumeError(billingErrorFromResponseCode(billingResult))
        } else {
          logger.d(
            "inapp_google", mutableMapOf(
              "caller" to "consumeByPlayStore",
              "data" to "purchase: $product",
              "message" to "success"
            ), OkLogLevel.INFO
          )
        }

        val json = gson.toJson(product)
        // Store the consumed purchase and mark its key as consumed
        if (purchasedKeysStorage.contains(product.purchaseToken.md5())) {
          // The product JSON is written before the state flips to CONSUMED, so any CONSUMED key
          // always has its JSON already saved; commit() writes synchronously on this IO thread.
          subPurchasedKeysStorage.edit().apply {
            putString(product.purchaseToken.md5(), json)
            commit()
          }
          purchasedKeysStorage.edit().apply {
            putString(product.purchaseToken.md5(), PurchaseState.CONSUMED.name)
            commit()
          }
        } else if (purchasedKeysStorage.contains(product.orderId)) {
          subPurchasedKeysStorage.edit().apply {
            putString(product.orderId, json)
            commit()
          }
          purchasedKeysStorage.edit().apply {
            putString(product.orderId, PurchaseState.CONSUMED.name)
            commit()
          }
        }

        PurchaseFlowModel.ConsumeSuccess(product)
      } catch (e: Throwable) {
        logger.d(
          "inapp_google", mutableMapOf(
            "caller" to "consumeByPlayStore",
            "exception" to describeThrowable(e)
          ), OkLogLevel.ERROR
        )
        PurchaseFlowModel.ConsumeError(billingErrorFromResponseCode(null))
      }
    }
  }

  fun consumePurchases(unconsumedPurchasedModels: List<PurchasedProduct>) {
    if (!isConnected) {
      logger.d(
        "inapp_google", mutableMapOf(
          "exception" to "not connected",
          "caller" to "consumeProducts",
          "data" to "unconsumedPurchases.size: ${unconsumedPurchasedModels.size}"
        ), OkLogLevel.WARNING
      )
      // An empty list while disconnected emits nothing, so listeners only get a
      // SERVICE_DISCONNECTED error when real purchases were left pending.
      if (unconsumedPurchasedModels.isNotEmpty()) {
        // Report the pending purchases as failed with a disconnected service
        val billingResult = BillingResult.newBuilder()
          .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
          .build()
        // With replay 1 and 5 extra slots, tryEmit succeeds unless slow collectors leave all six
        // buffered events undelivered; a false result is ignored and the event is lost.
        _purchaseEvents.tryEmit(
          PurchaseFlowModel.ConsumeError(billingErrorFromResponseCode(billingResult))
        )
      }
      return
    }
    // Checked after the connection test, so a disconnected call still reports its error even while
    // another batch is consuming.
    if (isConsuming) {
      return
    }
    // Only this check guards against a second concurrent batch; while the flag is true, further
    // calls return silently and their purchases are neither consumed nor reported.
    isConsuming = true
    logger.d(
      "inapp_google", mapOf("caller" to "consumePurchases, size:${unconsumedPurchasedModels.size}"),
      OkLogLevel.INFO
    )

    // The work runs on the IO dispatcher and this method returns at once, so callers never see the
    // outcome directly.
    launch(dispatcherProvider.io()) {
      consumePurchasesAsync(unconsumedPurchasedModels)
    }

  }

}
