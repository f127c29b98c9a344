/*
 * Runs the ad consent flow by sending each request down one of three paths. If the shared flag is
 * set, it loads ads at once. If consent is not required, it sets the flag and loads ads. Otherwise
 * it shows either the manager's form or a ConsentDialog, and each choice is saved through the
 * manager. The three volatile fields are shared between the calling thread and the launched
 * coroutines. They keep fetches from overlapping and let one fetched response be reused until a
 * form is shown or ads are loaded.
 */
package trivia.flow.core.ad

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import trivia.flow.core.popup.ConsentDialog
import trivia.library.ads.consent.AdConsentManager
import trivia.library.ads.consent.model.AdConsentStatus
import trivia.library.ads.consent.model.LatestAdConsentInfo
import trivia.library.core.ColorResource
import trivia.library.core.StringResource
import trivia.library.core.app_session.SessionConfigs
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.library.assets.R as colorsR
import trivia.library.localization.R as localizationR

class AdConsentContainerImpl(
  private val screenHost: Activity,
  private val coroutineScope: CoroutineScope,
  private val sessionConfigs: SessionConfigs,
  private val adConsentManager: AdConsentManager,
  private val loadAllAds: () -> Unit,
  private val showSnackbarMessage: (SnackbarMessageModel) -> Unit,
  private val logger: OKLogger,
) : AdConsentContainer {

  // Set when a consent fetch starts; the form is shown only while this is still set
  @Volatile
  private var formRequested = false

  /**
   * Set before the fetch coroutine is launched and cleared at its end, so calls made in between
   * return without doing anything.
   */
  @Volatile
  private var fetchingConsent = false

  /**
   * Cached response from the manager; a later call reuses it instead of fetching again.
   */
  @Volatile
  private var latestConsentInfo: LatestAdConsentInfo? = null

  init {
    sessionConfigs.balanceFlow
      .onEach {
        logger.logEventMessage(
          "ads", parameters = "AdConsentContainer#setNoAds($it)",
          logLevel = OkLogLevel.INFO
        )
        // The flag is only ever set to true here; a false emission leaves it as it is.
        if (it) AdConsentContainer.noAds = true
      }
      .catch {
        // An error ends collection of balanceFlow, so later balance changes no longer reach the
        // flag.
        logger.logEventMessage(
          "ads",
          parameters = "AdConsentContainer#noAdsFlow: ${it.stackTraceToString()}",
          logLevel = OkLogLevel.ERROR
        )
      }
      .launchIn(coroutineScope)
  }

  override fun gatherConsent(screenHost: Activity) {
    adConsentManager.gatherConsent(screenHost)
  }

  override fun showPrivacyOptions(screenHost: Activity) {
    // Launched in the scope, so this returns before the privacy options are shown.
    coroutineScope.launch { adConsentManager.showPrivacyOptions(screenHost) }
  }

  override fun getLatestAdConsent(triggeredByUser: Boolean) {
    logger.logEventMessage(
      "ads_consent", parameters = "#getLatestAdConsent, consentObtained:${AdConsentContainer.noAds}, " +
          "fetchingConsent:$fetchingConsent",
      logLevel = OkLogLevel.INFO
    )
    // Duplicate calls made while a fetch is running are dropped, not queued.
    if (fetchingConsent) return
    if (AdConsentContainer.noAds) {
      loadAllAds()
      if (triggeredByUser) showSnackbarMessage(
        SnackbarMessageModel(
          message = TextModel(
            textResource = StringResource(
              localizationR.string.ad_loading_wait
            )
          ),
          duration = GeneralDuration.LONG,
          backgroundColorResource = ColorResource(colorsR.color.accentColor),
        ),
      )
      return
    }

    // Both flags are set before launching, so a second call made before the coroutine starts
    // already returns at the fetchingConsent check.
    formRequested = true
    fetchingConsent = true
    coroutineScope.launch {
      if (latestConsentInfo != null) logger.logEventMessage(
        "ads_consent",
        parameters = "#getLatestAdConsent using ready response:[$latestConsentInfo]",
        logLevel = OkLogLevel.INFO
      )
      else {
        latestConsentInfo = adConsentManager.getLatestConsentInfo(screenHost)
        logger.logEventMessage(
          "ads_consent",
          parameters = "#getLatestAdConsent new response:[$latestConsentInfo]",
          logLevel = OkLogLevel.INFO
        )
      }
      // If the scope was cancelled during the fetch, the busy flag is reset so a later call can
      // try again, and any cached info is kept.
      if (!isActive) {
        fetchingConsent = false
        return@launch
      }
      // A null response shows nothing and only resets fetchingConsent.
      latestConsentInfo?.also {
        if (!it.isConsentRequired()) {
          AdConsentContainer.noAds = true
          latestConsentInfo = null
          formRequested = false
          loadAllAds()
          if (triggeredByUser) showSnackbarMessage(
            SnackbarMessageModel(
              message = TextModel(
                textResource = StringResource(
                  localizationR.string.ad_loading_wait
                )
              ),
              duration = GeneralDuration.LONG,
              backgroundColorResource = ColorResource(colorsR.color.accentColor),
            )
          )
        } else if (formRequested) showConsentForm()
      }
      // showConsentForm launches its own coroutine, so this flag can clear while the form is still
      // pending.
      fetchingConsent = false
    }
  }

  private fun saveUserConsentChoice(status: AdConsentStatus) {
    // Saved in its own coroutine so the form or dialog callback returns immediately.
    coroutineScope.launch {
      adConsentManager.updateConsentStatus(status)
    }
  }

  private fun showConsentForm() {
    logger.logEventMessage(
      "ads_consent",
      parameters = "#showConsentForm, latestConsentInfo:$latestConsentInfo",
      logLevel = OkLogLevel.INFO
    )
    // Cleared before the launch so the same fetch cannot request the form twice.
    formRequested = false
    coroutineScope.launch {
      latestConsentInfo?.also {
        // When no form is available, a local ConsentDialog is built from the response's vendors
        // instead.
        if (it.isFormAvailable()) {
          adConsentManager.showConsentForm(screenHost) { status ->
            saveUserConsentChoice(status)
          }
        } else {
          val dialog = ConsentDialog(
            screenHost,
            it.vendors
          )
          dialog.setCallback { status ->
            saveUserConsentChoice(status)
          }
          // The dialog cannot be closed by a touch outside it.
          dialog.setCanceledOnTouchOutside(false)
          dialog.show()
        }
      }
      // Cleared even if the info was null, so the next getLatestAdConsent fetches a new response.
      latestConsentInfo = null
    }
  }
}
