/*
 * Watches which accessibility services are enabled on the device and reacts according to a role
 * fetched from the config repository. An RxBus listener set up in init calls startPoliceControl on
 * each RemoteFetchSuccessEvent, or refreshes the role and safe list if a loop is already running.
 * startPoliceControl fetches the role and, for the three active roles, calls startChecking. That
 * loop runs every ten seconds: it collects enabled package names missing from the safe list into
 * detectedPackages, then uploads them, posts an unsafe or dismiss event, or stops, depending on
 * the role. The volatile `checking` flag is shared by all of these and decides both whether the
 * loop keeps going and whether a new one may start.
 */
package trivia.feature.cia.domain

import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import trivia.feature.cia.domain.model.AccessibilityAppPackageInfo
import trivia.feature.cia.domain.model.AccessibilityPoliceErrorType
import trivia.feature.cia.domain.model.DismissUnsafeAccessibilityServicesEvent
import trivia.feature.cia.domain.model.UnsafeAccessibilityServicesEvent
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.library.core.RxBus
import trivia.library.core.md5
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.describeThrowable

@Deprecated("")
class AccessibilityPolice(private val appContext: Context) :
    KoinComponent {

    /**
     * Assigned by fetchPoliceRole, from startPoliceControl or the init listener, and read on every
     * loop pass, so a refetch changes how a running loop reacts.
     */
    private lateinit var policeRole: PoliceRole
    /**
     * When true, fetchPoliceRole returns the cached policeRole instead of asking the repository.
     */
    private var roleFetched = false

    /**
     * Written by the loop coroutine and read by the RxBus listener on other threads; volatile
     * makes each write visible to the others.
     */
    @Volatile
    private var checking = false
    /**
     * Holds lowercase package names, matched against lowercased enabled service packages.
     */
    private lateinit var safeServices: List<String>
    private var safeServicesLoaded = false

    private val requestMyProfile: RequestMyProfile by inject()

    private val configRepository: AccessibilityConfigRepository by inject()
    /**
     * Holds the de-duplication keys written by uploadError and uploadUnsafeServices.
     */
    private val keyValueStorage: KeyValueStorage by inject(named("pdfsualisdjx"))
    private val dispatcherProvider: DispatcherProvider by inject()
    /**
     * Ten seconds between passes, used only by branches that keep the loop running.
     */
    private val checkDelayMillis = 10000L
    /**
     * Rebuilt on every pass and shared with uploadUnsafeServices and the posted events; holds at
     * most one entry per package, compared case-insensitively.
     */
    private val detectedPackages: MutableList<AccessibilityAppPackageInfo> = mutableListOf()

    init {
        RxBus
            .listen(RemoteFetchSuccessEvent::class.java, dispatcherProvider.default()) {
                // With no loop running a full control run starts; otherwise only the role and safe
                // list are refreshed, and the running loop picks them up on its next pass.
                if (!checking) {
                    startPoliceControl()
                } else {
                    GlobalScope.launch {
                        policeRole = fetchPoliceRole()
                        safeServices = getSafeServices()
                    }
                }
            }
            .launchIn(GlobalScope)
    }

    /**
     * After the first successful load the cached field is returned. For example, a repository
     * entry "Com.Example.Helper" is stored as "com.example.helper".
     */
    private suspend fun getSafeServices(): List<String> {
        return withContext(dispatcherProvider.default()) {
            if (safeServicesLoaded) {
                return@withContext safeServices
            }

            // If the repository throws, the flag stays false and the next call tries again.
            configRepository
                .getAccessibilityServices()
                .map { it.lowercase(Locale.getDefault()) }
                .also { safeServicesLoaded = true }
        }
    }

    /**
     * Called only for packages that are in the safe list; a false result would add such a package
     * to detectedPackages anyway.
     */
    private suspend fun isAppLegitimate(packageName: String): Boolean {
        return withContext(dispatcherProvider.io()) {
            try {
                val packageManager = this@AccessibilityPolice.appContext.packageManager
                try {
                    packageManager.getApplicationInfo(packageName, 0)
                    return@withContext true
                } catch (e: PackageManager.NameNotFoundException) {
                    return@withContext true
                } catch (e: Throwable) {
                    uploadError(e, AccessibilityPoliceErrorType.IsAppLegitimate)
                    return@withContext true
                }
            } catch (e: Throwable) {
                uploadError(e, AccessibilityPoliceErrorType.IsAppLegitimate)
                return@withContext true
            }
        }
    }

    /**
     * Falls back to an empty name when the profile or its userName is null; the result is a prefix
     * of the de-duplication keys.
     */
    private suspend fun myUsername(): String =
        requestMyProfile.execute()?.userName ?: ""

    /**
     * The Job ends at once if another loop already holds `checking`. policeRole must be assigned
     * before the loop reaches its role check, which startPoliceControl ensures.
     */
    fun startChecking(): Job {
        return GlobalScope.launch {
            // The check and the set of `checking` happen under one lock, so only one launch can
            // start the loop.
            val claimed = synchronized(this@AccessibilityPolice) {
                if (checking) false else {
                    checking = true
                    true
                }
            }
            if (!claimed) return@launch

            // Loaded before the loop because every membership check reads it.
            safeServices = getSafeServices()

            // The loop ends only when a branch sets `checking` to false.
            while (checking) {
                try {
                    // Clearing it means each pass reflects only the services enabled right now,
                    // and the dismiss branch depends on this.
                    detectedPackages.clear()

                    val activeServicesList = getAllAccessibilityServices(appContext)

                    // Several services from one package give repeated names. For example,
                    // "com.a/.S1:com.a/.S2" yields two "com.a" entries, and the isAlreadyDetected
                    // check adds only one.
                    activeServicesList.forEach { serviceName ->
                        if (serviceName.lowercase(Locale.getDefault()) !in safeServices) {
                            val isAlreadyDetected = detectedPackages.any {
                                it.packageName.equals(
                                    serviceName,
                                    ignoreCase = true
                                )
                            }
                            if (!isAlreadyDetected) {
                                // Uses the app label, or the package name when the lookup fails.
                                val appName = getAppName(serviceName)
                                detectedPackages.add(
                                    AccessibilityAppPackageInfo(
                                        appName = appName,
                                        packageName = serviceName
                                    )
                                )
                            }
                        } else {
                            val isAppLegitimate = isAppLegitimate(serviceName)
                            if (!isAppLegitimate) {
                                val isAlreadyDetected = detectedPackages.any {
                                    it.packageName.equals(
                                        serviceName,
                                        ignoreCase = true
                                    )
                                }
                                if (!isAlreadyDetected) {
                                    val appName = getAppName(serviceName)
                                    detectedPackages.add(
                                        AccessibilityAppPackageInfo(
                                            appName = appName,
                                            packageName = serviceName
                                        )
                                    )
                                }
                            }
                        }
                    }
                    if (detectedPackages.isNotEmpty()) {
                        when (policeRole) {
                            // Stops without uploading or posting anything.
                            PoliceRole.CloseYourEyes -> {
                                checking = false
                                return@launch
                            }

                            // Keeps looping and uploads on every pass; uploadUnsafeServices skips
                            // packages already stored as reported.
                            PoliceRole.SilentAnalysis -> {
                                // Sadece sessiz analiz
                                uploadUnsafeServices()
                                checking = true
                                delay(checkDelayMillis)
                            }

                            // Uploads and posts the event once, then the loop ends.
                            PoliceRole.AnalysisAndControl -> {
                                // Sadece bir kez kontrol yapılır
                                uploadUnsafeServices()
                                RxBus.post(UnsafeAccessibilityServicesEvent(detectedPackages))
                                checking = false
                            }

                            // Posts the event without uploading, then the loop ends.
                            PoliceRole.StrictControl -> {
                                // checking = false yapıldığı için bu işlem bir kez gerçekleşecek
                                RxBus.post(UnsafeAccessibilityServicesEvent(detectedPackages))
                                checking = false
                            }

                            else -> {}
                        }
                    } else {
                        // detectedPackages listesi boş (temizlendi) gönderiyoruz.
                        checking = true
                        // A clean pass posts a dismiss every ten seconds, closing any warning from
                        // an earlier pass.
                        RxBus.post(DismissUnsafeAccessibilityServicesEvent)
                        delay(checkDelayMillis)
                    }
                } catch (e: Throwable) {
                    // A failed pass is reported, any warning is dismissed, and the loop retries
                    // after the delay, whatever the role.
                    uploadError(e, AccessibilityPoliceErrorType.PoliceCheck)
                    // Hata sonrası uyarıyı kapatıp bir sonraki kontrolü bekliyoruz.
                    RxBus.post(DismissUnsafeAccessibilityServicesEvent)
                    checking = true
                    delay(checkDelayMillis)
                }
            }
        }
    }

    /**
     * The returned Job finishes once startChecking has launched its own GlobalScope job, not when
     * the loop ends, because that job is not its child.
     */
    fun startPoliceControl() =
        GlobalScope.launch {
            policeRole = fetchPoliceRole()

            when (policeRole) {
                PoliceRole.CloseYourEyes -> {
                    return@launch
                }

                PoliceRole.SilentAnalysis, PoliceRole.AnalysisAndControl, PoliceRole.StrictControl -> startChecking()

                else -> {}
            }
        }

    /**
     * Key = md5(username + errorType.id) followed by md5(message), so each user, type and message
     * combination is reported successfully at most once.
     */
    private suspend fun uploadError(error: Throwable, errorType: AccessibilityPoliceErrorType) {
        return withContext(dispatcherProvider.default()) {
            try {
                val errorMessage = error.describeThrowable()
                val md5Error = errorMessage.md5()

                val key = "${myUsername()}${errorType.id}".md5() + md5Error

                if (keyValueStorage.contains(key)) return@withContext

                val isUploaded = configRepository.reportError(errorMessage, errorType.name)
                // The key is stored only after a successful upload, so a failed report is sent
                // again the next time the same error occurs.
                if (isUploaded) {
                    keyValueStorage.edit().apply {
                        putBoolean(key, true)
                        commit()
                    }
                }
            } catch (e: Throwable) {
                // Errors while reporting are ignored.
            }
        }
    }

    /**
     * The per-package key is md5(username) followed by md5(packageName), so only packages not yet
     * recorded for this user are sent.
     */
    private suspend fun uploadUnsafeServices() {
        return withContext(dispatcherProvider.default()) {
            try {

                val messageToUpload = mutableListOf<String>()
                val username = myUsername()
                detectedPackages.forEach {
                    val key = "${username.md5()}${it.packageName.md5()}"
                    if (keyValueStorage.contains(key)) return@forEach
                    messageToUpload.add(it.packageName)
                }
                // All sent packages are marked together and only after the repository confirms the
                // upload.
                val isUploaded = configRepository.uploadUnsafeServices(messageToUpload)
                if (isUploaded) {
                    keyValueStorage.edit().apply {
                        messageToUpload.forEach {
                            putBoolean("${username.md5()}${it.md5()}", true)
                        }
                        commit()
                    }
                }
            } catch (e: Throwable) {
                // Failures here go through uploadError, whose own failures are swallowed, so
                // reporting cannot loop.
                uploadError(e, AccessibilityPoliceErrorType.UploadUnsafeServices)
            }
        }
    }

    private suspend fun fetchPoliceRole(): PoliceRole = withContext(dispatcherProvider.default()) {
        if (roleFetched) return@withContext policeRole

        configRepository.getPoliceRole()
    }

    /**
     * ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of flattened "package/class" names
     * and may be null when nothing is enabled, which gives an empty list.
     */
    private suspend fun getAllAccessibilityServices(context: Context): List<String> =
        withContext(dispatcherProvider.io()) {
            try {
                val accessibilityEnabled = Settings.Secure
                    .getString(
                        context.contentResolver,
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                    )
                    ?: return@withContext emptyList()

                val stringSplitter =
                    TextUtils.SimpleStringSplitter(':').apply { setString(accessibilityEnabled) }

                val activeServices = mutableListOf<String>()
                while (stringSplitter.hasNext()) {
                    val componentNameString = stringSplitter.next()
                    // unflattenFromString returns null for entries without '/', and those are
                    // skipped; only the package part is kept.
                    val component = ComponentName.unflattenFromString(componentNameString)
                    if (component != null) {
                        activeServices.add(component.packageName)
                    }
                }
                activeServices
            } catch (e: Throwable) {
                // On failure no services are reported, so the pass takes the clean branch.
                uploadError(e, AccessibilityPoliceErrorType.GetAccessibilityServices)
                emptyList()
            }
        }

    /**
     * Returns the PackageManager label, or the package name itself when the package is not found
     * or the lookup throws.
     */
    private suspend fun getAppName(packageName: String): String =
        withContext(dispatcherProvider.io()) {
            try {
                val packageManager = appContext.packageManager
                var applicationInfo: ApplicationInfo? = null
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    // Ignored
                } catch (e: Throwable) {
                    uploadError(e, AccessibilityPoliceErrorType.GetAppName)
                }
                if (applicationInfo != null) {
                    packageManager.getApplicationLabel(applicationInfo).toString()
                } else {
                    packageName
                }
            } catch (e: Throwable) {
                uploadError(e, AccessibilityPoliceErrorType.GetAppName)
                return@withContext packageName
            }
        }
}
