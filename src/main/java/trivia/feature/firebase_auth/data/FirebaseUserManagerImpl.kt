/*
 * Keeps the app's view of the signed-in Firebase user in step with local session state. Listeners
 * registered at construction react to auth changes: a missing user drops any stored bearer token,
 * and every change recomputes the set of linked sign-in providers into a state flow that
 * observeAuthState exposes and init logs. Recomputation merges a custom claim from the ID token,
 * read with retries, with the user's provider data. Suspending helpers turn Firebase Task
 * callbacks into coroutine results, and signOut clears the token, session memories and the
 * Firebase user in that order; a reload-required flag and provider id persist in key-value
 * storage.
 */
package trivia.feature.firebase_auth.data

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.contest.domain.memory.InstantContestMemory
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthExceptionHandler
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

/**
 * Works over one FirebaseAuth instance; listener work and provider recomputation are launched on
 * the injected coroutineScope, not on the caller's scope.
 */
class FirebaseUserManagerImpl(
    private val keyValueStorage: KeyValueStorage,
    private val coroutineScope: CoroutineScope,
    private val firebaseAuth: FirebaseAuth,
    private val userAuthManager: UserAuthManager,
    private val firebaseAuthExceptionHandler: FirebaseAuthExceptionHandler,
    private val sessionConfigs: SessionConfigs,
    private val wildcardsContainer: WildcardsContainer,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : FirebaseUserManager {

    // The interface's names for this class's members.
    override suspend fun linkProvider(required: Boolean, providerId: Int) = setReloadUserRequired(required, providerId)
    /**
     * Returns null when no user is signed in, otherwise whether that user is anonymous.
     */
    override fun isAnonymousUser() = isAnonymous()
    /**
     * Reloads the current user's data; provider is used only to build the error outcome when the
     * reload fails.
     */
    override suspend fun unlinkProvider(provider: AnyProvider) = reloadCurrentUser(provider)
    /**
     * Reads the persisted flag and provider id, defaulting to false and the anonymous provider's
     * id when nothing was stored.
     */
    override suspend fun checkReloadRequired() = isReloadUserRequired()
    /**
     * Fetches the ID token, with force true asking Firebase to refresh it, and returns its claims
     * map.
     */
    override suspend fun refreshIdToken(force: Boolean) = getUserClaims(force)
    /**
     * Returns whether the current user has a phone provider linked, or null when there is no user
     * or no provider data.
     */
    override suspend fun getCurrentUser() = isPhoneLinked()

    /**
     * Only updateLinkedProviders writes this state; it starts empty, so a collector that
     * subscribes before the first recomputation sees an empty set.
     */
    private val linkedProvidersState = MutableStateFlow<Set<AnyProvider>>(emptySet())
    private val linkedProviders: Flow<Set<AnyProvider>> = linkedProvidersState

    /**
     * Handle to the latest recomputation; it is read and replaced inside synchronized(this), so
     * overlapping calls chain instead of racing.
     */
    private var linkedProvidersJob: Job? = null


    init {
        // Each auth-state change drops a stale bearer token and triggers recomputation; token
        // changes are only logged.
        firebaseAuth.addAuthStateListener { auth -> onAuthStateChanged(auth) }
        firebaseAuth.addIdTokenListener(FirebaseAuth.IdTokenListener { auth -> onIdTokenChanged(auth) })

        // The flow is backed by a StateFlow, so assigning an equal set again is not re-emitted and
        // each log line marks an actual change.
        coroutineScope.launch {
            observeAuthState()
                .collect { linkedProviders ->
                    logger.logEventMessage(
                        "login",
                        "LinkedProviders: ${linkedProviders.joinToString(", ")}",
                        OkLogLevel.INFO
                    )
                }
        }
    }

    private fun onAuthStateChanged(auth: FirebaseAuth) {
        logger.logEventMessage(
            "login",
            "FirebaseAuthManager#AuthStateListener:\n" +
                    "-displayName:${auth.currentUser?.displayName}" +
                    ",\n-userId:${auth.currentUser?.uid}" +
                    ",\n-isAnonymous:${auth.currentUser?.isAnonymous}",
            OkLogLevel.INFO
        )
        val currentUser = auth.currentUser
        // Only acts when there is no user; with a signed-in user this is a no-op.
        handleBearerTokenIfExists(currentUser = currentUser)

        // Launches asynchronously, so this listener returns before the new provider set is
        // published.
        updateLinkedProviders()
    }

    private fun onIdTokenChanged(auth: FirebaseAuth) {
        logger.logEventMessage(
            "login",
            "FirebaseAuthManager#IdTokenListener:" +
                    "\n-displayName:${auth.currentUser?.displayName}" +
                    "\n-uid:${auth.currentUser?.uid}",
            OkLogLevel.INFO
        )
    }

    /**
     * Does nothing when no user is signed in, so a second call only logs.
     */
    private suspend fun firebaseSignOut() = withContext(dispatcherProvider.io()) {
        val currentUser = firebaseAuth.currentUser
        logger.logEventMessage(
            "login",
            "#firebaseSignOut, currentUser==null:${currentUser == null}",
            OkLogLevel.INFO
        )
        if (currentUser == null) return@withContext
        firebaseAuth.signOut()
    }

    private fun handleBearerTokenIfExists(currentUser: FirebaseUser?) {
        // The deletion runs on coroutineScope, so it may finish after this listener has returned.
        if (currentUser == null && userAuthManager.hasBearerToken()) coroutineScope.launch {
            userAuthManager.deleteBearerToken()
            logger.logEventMessage(
                "login",
                "FirebaseAuthManager#handleBearerTokenIfExists: local bearerToken exists but firebaseUser not -> delete local bearerToken",
                OkLogLevel.WARNING
            )
        }
    }

    /**
     * Suspends until the reload task completes: success resumes with Unit and failure rethrows the
     * task's exception to the caller. Cancelling the coroutine does not cancel the task; the
     * isActive checks keep a late callback from resuming a cancelled continuation.
     */
    private suspend fun handleReloadTask(task: Task<Void>): Unit = suspendCancellableCoroutine<Unit> { cont ->
        logger.logEvent("login", mapOf("caller" to "handleReloadTask"), OkLogLevel.INFO)
        task.addOnSuccessListener {
            if (cont.isActive) {
                logger.logEvent(
                    "login",
                    mapOf(
                        "caller" to "handleReloadTask",
                        "message" to "Firebase.user.reload() success"
                    ),
                    OkLogLevel.INFO
                )
                cont.resume(Unit)
            }
        }.addOnFailureListener { e ->
            if (cont.isActive) cont.resumeWithException(e)
        }
    }

    suspend fun isPhoneLinked(): Boolean? = withContext(dispatcherProvider.default()) {
        val user = firebaseAuth.currentUser
            ?: return@withContext null
        val providers = user.providerData
        if (providers.isEmpty()) {
            logger.logEventMessage(
                "login",
                "FirebaseAuthManagerImpl#isPhoneLinked, 'user.providerData' is Empty",
                OkLogLevel.ERROR
            )
            return@withContext null
        }

        // Provider ids are compared case-insensitively, so "PHONE" also counts as linked.
        providers.any { provider -> provider.providerId.equals(other = "phone", ignoreCase = true) }
    }

    /**
     * Every caller gets the same flow, and a new collector immediately receives the latest set.
     */
    override fun observeAuthState(): Flow<Set<AnyProvider>> = linkedProviders

    suspend fun getUserClaims(force: Boolean): Outcome<Map<String, Any>> =
        suspendCancellableCoroutine<Outcome<Map<String, Any>>> { cont ->
            val currentUser = firebaseAuth.currentUser
            if (currentUser == null) {
                logger.logEventMessage(
                    "login",
                    "FirebaseAuthManagerImpl#getUserClaims- currentUser is null",
                    OkLogLevel.ERROR
                )
                // With no user this resumes at once with a LoginRequired error instead of throwing
                // or calling Firebase.
                cont.resume(Outcome.Error(failure = FailureType.LoginRequired))
            } else {
                val task = currentUser.getIdToken(force)
                task.addOnSuccessListener { result ->
                    if (cont.isActive) {
                        if (force) {
                            logger.logEventMessage(
                                "login",
                                "FirebaseAuthManagerImpl#getUserClaims SUCCESS: " + result.claims,
                                OkLogLevel.INFO
                            )
                        }
                        cont.resume(Outcome.Success(result.claims))
                    }
                }.addOnFailureListener { e ->
                    logger.logEvent(
                        "login",
                        mapOf(
                            "caller" to "FirebaseAuthManagerImpl#getUserClaims",
                            "exception" to describeThrowable(e)
                        ),
                        OkLogLevel.ERROR
                    )
                    // Failure becomes an Unknown error outcome rather than an exception, which is
                    // what lets updateLinkedProviders retry on it; the failure is logged even when
                    // the caller was already cancelled.
                    if (cont.isActive) cont.resume(
                        Outcome.Error(
                            failure = FailureType.Unknown(error = e
                            )
                        )
                    )
                }
            }
        }

    suspend fun isReloadUserRequired(): Pair<Boolean, Int> =
        withContext(dispatcherProvider.io()) {
            // Both keys are written together by setReloadUserRequired.
            val reloadRequired = keyValueStorage
                .getBoolean("oiqjgjkafdh", false)
            val providerId = keyValueStorage
                .getInt("paiogopadgijl", AnyProvider.ANONYMOUS.id)
            reloadRequired to providerId
        }

    override fun updateLinkedProviders(): Unit = synchronized(this) {
        val previousJob = linkedProvidersJob
        previousJob?.cancel()
        // The new run joins the cancelled one before doing anything, so at most one run is writing
        // the state at a time.
        linkedProvidersJob = coroutineScope.launch(context = dispatcherProvider.default()) {
            previousJob?.join()
            // With no user the set is cleared immediately and no claims request is made.
            val currentUser = firebaseAuth.currentUser ?: run {
                linkedProvidersState.value = emptySet()
                return@launch
            }

            val providers = mutableSetOf<AnyProvider>()
            // The token's custom claims tell whether a Huawei account is linked
            val claimsOutcome = getUserClaims(force = false)

            // Retry up to three attempts in total, waiting longer before each one
            var attempt = 1
            var outcome = claimsOutcome
            // Example: after a failed first read it waits 1500 ms and retries, then 3000 ms and
            // retries again; attempt then reaches 3 and the loop stops, so there are at most three
            // reads and 4.5 s of waiting.
            while (attempt < 3 && outcome !is Outcome.Success) {
                delay(1500L * attempt)
                outcome = getUserClaims(force = false)
                attempt++
            }

            // If every read fails, the claim-based provider is left out, but the provider-data
            // entries below are still added.
            if (outcome is Outcome.Success) {
                // Check for the custom Huawei claim
                if (outcome.data?.containsKey("huaweiProvider") == true) providers.add(AnyProvider.HUAWEI)
            }

            // Process standard Firebase providers from provider data
            for (providerData: UserInfo in currentUser.providerData) {
                // Each recognised provider id, matched case-insensitively, maps to a single
                // AnyProvider constant; any id not listed is logged and left out of the set.
                val miniProvider = providerData.providerId
                when {
                    miniProvider.equals(other = "google.com", ignoreCase = true) -> providers.add(AnyProvider.GOOGLE)
                    miniProvider.equals(other = "apple.com", ignoreCase = true) -> providers.add(AnyProvider.APPLE)
                    miniProvider.equals(other = "phone", ignoreCase = true) -> providers.add(AnyProvider.WHATSAPP)
                    miniProvider.equals(other = "password", ignoreCase = true) -> providers.add(AnyProvider.EMAIL)
                    miniProvider.equals(other = "firebase", ignoreCase = true) -> {
                        // Skipped without logging
                    }

                    else -> logger.logEventMessage(
                        "login",
                        "Unknown Provider: $miniProvider",
                        OkLogLevel.WARNING
                    )
                }
            }
            // A Set collapses duplicate provider entries. Each call cancels and waits for the
            // previous run, so the most recent call is the one that sets the value.
            linkedProvidersState.value = providers
        }
    }

    /**
     * Delegates directly to FirebaseAuth's email-link check.
     */
    override fun isSignInLink(link: String): Boolean = firebaseAuth.isSignInWithEmailLink(link)

    /** Signs out: the bearer token, the session's memories, then the Firebase user. */
    override suspend fun signOut() {
        withContext(dispatcherProvider.io()) {
            logger.logEventMessage(
                "login",
                "#signOut",
                OkLogLevel.INFO
            )
            // The bearer token is removed first, so the auth-state listener that fires on sign-out
            // finds none left to delete; that same listener then publishes an empty provider set.
            userAuthManager.deleteBearerToken()
            // The wildcard container's LiveData are set on the main thread.
            withContext(dispatcherProvider.main()) { clearSessionMemories() }
            firebaseSignOut()
            // The fixed 500 ms pause comes before currentUser is checked; the success value is
            // only logged and never returned to the caller.
            delay(500L)
            val success = firebaseAuth.currentUser == null
            logger.logEventMessage(
                "login",
                "#firebaseSignOut success:$success",
                if (success) OkLogLevel.INFO else OkLogLevel.WARNING
            )
        }
    }

    suspend fun reloadCurrentUser(provider: AnyProvider): Outcome<Unit> =
        withContext(dispatcherProvider.io()) {
            val currentUser: FirebaseUser? = firebaseAuth.currentUser
            logger.logEventMessage(
                "login",
                "#reloadCurrentUser, currentUser.exists=${currentUser != null}",
                OkLogLevel.INFO
            )
            // With no user this returns an Unknown error wrapping a bare Throwable, without
            // calling the exception handler.
            if (currentUser == null) return@withContext Outcome.Error(
                failure = FailureType.Unknown(error = Throwable()
                )
            )
            val response: Task<Void> = currentUser.reload()
            try {
                // handleReloadTask throws when the task fails, which routes the failure into the
                // catch block below.
                this@FirebaseUserManagerImpl.handleReloadTask(response)
                Outcome.Success(Unit)
            } catch (e: Throwable) {
                logger.logEvent(
                    "login",
                    mapOf(
                        "caller" to "reloadCurrentUser",
                        "exception" to describeThrowable(e)
                    ),
                    OkLogLevel.ERROR
                )
                // The handler's return value becomes this method's outcome, with the action fixed
                // to LINK and no provider token.
                firebaseAuthExceptionHandler.handleException(
                    exception = e,
                    action = SignInAction.LINK,
                    provider = provider,
                    providerToken = null
                )
            }
        }

    /**
     * getIdToken(false) lets Firebase return its cached token while it is still valid; a null or
     * blank token is reported as null, the same as a missing user or a failed task.
     */
    override suspend fun getIdToken(): String? = suspendCancellableCoroutine<String?> { cont ->
        val currentUser = firebaseAuth.currentUser
        if (currentUser == null) {
            logger.logEventMessage(
                "login",
                "FirebaseAuthManagerImpl#getIdToken- currentUser is null",
                OkLogLevel.ERROR
            )
            cont.resume(null)
        } else {
            val task = currentUser.getIdToken(false)
            task.addOnSuccessListener { result ->
                if (cont.isActive) {
                    val token = result.token
                    if (token.isNullOrBlank()) {
                        cont.resume(null)
                    } else {
                        cont.resume(token)
                    }
                }
            }.addOnFailureListener { e ->
                logger.logEvent(
                    "login",
                    mapOf(
                        "caller" to "FirebaseAuthManagerImpl#getIdToken",
                        "exception" to describeThrowable(e)
                    ),
                    OkLogLevel.ERROR
                )
                if (cont.isActive) cont.resume(null)
            }
        }
    }

    /**
     * Tri-state result: null means no user, not a non-anonymous one.
     */
    fun isAnonymous(): Boolean? {
        val user = firebaseAuth.currentUser ?: return null
        return user.isAnonymous
    }

    /**
     * True for anonymous users too, since it only checks that a user exists.
     */
    override fun isSignedIn() = firebaseAuth.currentUser != null

    /**
     * Writes both values through one editor and commits them together, running the blocking call
     * on the IO dispatcher.
     */
    suspend fun setReloadUserRequired(isRequired: Boolean, providerId: Int) {
        withContext(dispatcherProvider.io()) {
            val editor = keyValueStorage.edit()
            editor.putBoolean("oiqjgjkafdh", isRequired)
            editor.putInt("paiogopadgijl", providerId)
            editor.commit()
        }
    }

    /**
     * Returns the first non-blank email among the user's provider entries, or null when there is
     * no user, no provider data or no email.
     */
    private suspend fun getEmail(): String? = withContext(dispatcherProvider.default()) {
        val user = firebaseAuth.currentUser ?: return@withContext null
        val providers = user.providerData
        if (providers.isEmpty()) {
            logger.logEventMessage(
                "login",
                "FirebaseAuthManagerImpl#isEmailLinked, 'user.providerData' is Empty",
                OkLogLevel.ERROR
            )
            return@withContext null
        }


        providers.firstOrNull { provider ->
            provider.getEmail()?.isNotBlank() == true
        }?.getEmail()
    }

    /**
     * Called on the main dispatcher from signOut; it clears the two process-wide memories and
     * resets the injected session configs and wildcards container.
     */
    private fun clearSessionMemories() {
        logger.logEventMessage(
            "login",
            "#clearSessionMemories",
            OkLogLevel.INFO
        )
        InstantContestMemory.clear()
        AutoPopupMemory.cache.clear()
        sessionConfigs.reset()
        wildcardsContainer.reset()
    }
}
