/*
 * Decides whether the app may keep running on this device by scoring its build properties against
 * remotely configured lists, and reports the outcome. A bus listener set up at construction runs
 * doPoliceControl after each remote fetch success and posts BlockEmulatorEvent when it returns
 * false. doPoliceControl gets a role from the repository, and the role decides whether
 * checkEmulator runs, whether its result is uploaded and whether it can block. Report and error
 * uploads are deduplicated through keyValueStorage flags keyed by hashes, which are written only
 * after the repository reports success.
 */
package trivia.feature.cia.domain

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import trivia.feature.cia.domain.model.BlockEmulatorEvent
import trivia.feature.cia.domain.model.EmulatorCheckResult
import trivia.feature.cia.domain.model.EmulatorPoliceErrorType
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.library.core.RxBus
import trivia.library.core.md5
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.describeThrowable

class EmulatorPolice : KoinComponent {

    private val requestMyProfile: RequestMyProfile by inject()
    private val emulatorConfigRepository: EmulatorConfigRepository by inject()
    private val keyValueStorage: KeyValueStorage by inject(named("zspdiofwer"))
    private val dispatcherProvider: DispatcherProvider by inject()
    private val environmentProvider: EnvironmentProvider by inject()

    /**
     * When true, fetchPoliceRole returns the stored policeRole instead of asking the repository,
     * so policeRole must already have been assigned by then.
     */
    private var roleLocked: Boolean = false
    private lateinit var policeRole: PoliceRole

    init {
        // The flow is launched in GlobalScope, so the listener is not tied to any screen's
        // lifecycle and keeps running after construction.
        RxBus.listen(RemoteFetchSuccessEvent::class.java, dispatcherProvider.IO) {
            if (!doPoliceControl()) RxBus.post(BlockEmulatorEvent)
        }.launchIn(GlobalScope)
    }

    // region controller
    suspend fun doPoliceControl(): Boolean = withContext(dispatcherProvider.Default) {
        // Trusted devices skip fetching the role and all checks, and always pass.
        if (environmentProvider.isTrustedDevice()) {
            return@withContext true
        }

        policeRole = fetchPoliceRole()
        try {
            // A result of true lets the device through and false blocks it. In every role that
            // runs the check, a vote of 0 (no property matched) passes.
            when (policeRole) {
                PoliceRole.CloseYourEyes -> true
                PoliceRole.SilentAnalysis -> {
                    val blockEmulator = checkEmulator()
                    if (blockEmulator.vote != 0) {
                        uploadReport(blockEmulator.isEmulator, blockEmulator.vote)
                    }

                    true
                }
                // Example: with vote 3 and a threshold of 2, isEmulator is true, so a report is
                // uploaded and false is returned, which blocks.
                PoliceRole.AnalysisAndControl -> {
                    val blockEmulator = checkEmulator()
                    if (blockEmulator.vote == 0) {
                        true
                    } else {
                        uploadReport(blockEmulator.isEmulator, blockEmulator.vote)
                        !blockEmulator.isEmulator
                    }
                }
                // Makes the same decision as AnalysisAndControl but never uploads a report.
                PoliceRole.StrictControl -> {
                    val blockEmulator = checkEmulator()
                    blockEmulator.vote == 0 || !blockEmulator.isEmulator
                }
            }
        } catch (error: Throwable) {
            // Any failure in fetching or checking lets the device through rather than blocking it.
            uploadError(error, EmulatorPoliceErrorType.PoliceControl)
            true
        }
    }
    // endregion

    // region core
    private suspend fun fetchPoliceRole(): PoliceRole = withContext(dispatcherProvider.IO) {
        if (roleLocked) policeRole else emulatorConfigRepository.getPoliceRole()
    }

    /**
     * Seven property checks each add at most one vote, so vote ranges from 0 to 7.
     */
    private suspend fun checkEmulator(): EmulatorCheckResult = withContext(dispatcherProvider.Default) {
        val deviceInfo = environmentProvider.deviceInfo
        var vote = 0
        // The match goes one way: the field must contain the entry.
        if (deviceInfo.lowerCaseManufacturerName.let { m ->
                emulatorConfigRepository.getManufacturerList().any { m.contains(it) }
            }) {
            vote++
        }
        if (deviceInfo.lowerCaseModelName.let { m ->
                emulatorConfigRepository.getModelList().any { m.contains(it) }
            }) {
            vote++
        }
        if (deviceInfo.lowerCaseBrandName.let { b ->
                emulatorConfigRepository.getBrandList().any { b.contains(it) }
            }) {
            vote++
        }
        if (deviceInfo.lowerCaseHardwareName.let { hw ->
                emulatorConfigRepository.getHardwareList().any { hw.contains(it) }
            }) {
            vote++
        }
        if (deviceInfo.lowerCaseProductName.let { p ->
                emulatorConfigRepository.getProductList().any { p.contains(it) }
            }) {
            vote++
        }
        if (deviceInfo.lowerCaseFingerprintName.let { f ->
                emulatorConfigRepository.getFingerprintList().any { f.contains(it) }
            }) {
            vote++
        }
        if (deviceInfo.lowerCaseDeviceName.let { s ->
                emulatorConfigRepository.getDeviceList().any { s.contains(it) }
            }) {
            vote++
        }

        // This value is the vote threshold. With a threshold of 3, votes of 3 or more flag an
        // emulator, and a threshold of 0 or below flags every device, though a vote of 0 still
        // passes in doPoliceControl.
        val unsafeServices = emulatorConfigRepository.dismissUnsafeServices()
        EmulatorCheckResult(isEmulator = vote >= unsafeServices, vote = vote)
    }
    // endregion

    // region informants
    private suspend fun fetchUsername() = requestMyProfile.execute()?.userName.orEmpty()

    private suspend fun uploadError(error: Throwable, errorType: EmulatorPoliceErrorType) {
        withContext(dispatcherProvider.IO) {
            runCatching {
                val stacktrace = describeThrowable(error)
                val message = error.message ?: "UnknownError"
                val exceptionHash = stacktrace.md5()
                val username = fetchUsername()
                // The key joins a hash of username plus error type id with the stack trace hash,
                // so each user sends a given error of a given type once.
                val userReportType = (username + errorType.id).md5() + exceptionHash
                if (keyValueStorage.contains(userReportType)) return@withContext
                val response = emulatorConfigRepository.uploadError(stacktrace, message, errorType.name)
                // The flag is stored only on a successful upload, so a failed upload is tried
                // again the next time the same error occurs.
                if (response) {
                    keyValueStorage.edit().apply {
                        putBoolean(userReportType, true)
                        commit()
                    }
                }
            }
        }
    }

    private suspend fun uploadReport(isEmulator: Boolean, vote: Int) {
        withContext(dispatcherProvider.IO) {
            runCatching {
                val username = fetchUsername()
                val usernameOrEmpty = "-$isEmulator-$vote".md5()
                // A blank username falls back to the "unknown" prefix, so all users without a name
                // share one key for each result and vote pair.
                val userVoteHash = if (username.isBlank()) "unknown$usernameOrEmpty" else username + usernameOrEmpty
                if (keyValueStorage.contains(userVoteHash)) return@withContext
                val response = emulatorConfigRepository.uploadReport(
                    result = isEmulator,
                    vote = vote,
                    deviceInfo = environmentProvider.deviceInfo
                )
                if (response) {
                    keyValueStorage.edit().apply {
                        putBoolean(userVoteHash, true)
                        commit()
                    }

                }
            }.onFailure {
                // Report failures are forwarded as UploadReport errors. uploadError wraps its own
                // work in runCatching, so this does not recurse.
                uploadError(it, EmulatorPoliceErrorType.UploadReport)
            }
        }
    }
    // endregion
}
