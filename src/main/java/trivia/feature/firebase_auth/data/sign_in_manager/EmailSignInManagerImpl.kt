/*
 * Sends passwordless sign-in email links through Firebase Auth and later completes them, either as
 * a fresh sign-in or by linking the email credential to the user who is already signed in. The
 * address a link was sent to is kept in key-value storage under one fixed key. sendSignInEmail
 * clears that key first and writes it only after a successful send, and both completion paths read
 * it back. Each call switches to the IO dispatcher, logs, and turns Firebase failures into error
 * outcomes through the exception handler.
 */
package trivia.feature.firebase_auth.data.sign_in_manager

import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthExceptionHandler
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthResultHandler
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseVoidTaskHandler
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.feature.firebase_auth.domain.sign_in_manager.EmailSignInManager
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Most collaborators are internal rather than private so that the reAuthenticate extension can
 * reach them; the void-task handler and the environment provider are private and used only inside
 * this class.
 */
internal class EmailSignInManagerImpl(
    internal val firebaseAuth: FirebaseAuth,
    internal val firebaseUserManager: FirebaseUserManager,
    internal val firebaseAuthExceptionHandler: FirebaseAuthExceptionHandler,
    internal val firebaseAuthResultHandler: FirebaseAuthResultHandler,
    private val firebaseVoidTaskHandler: FirebaseVoidTaskHandler,
    internal val logger: OKLogger,
    internal val dispatcherProvider: DispatcherProvider,
    private val environment: EnvironmentProvider,
    internal val keyValueStorage: KeyValueStorage,
) : EmailSignInManager {

    /**
     * Returns Success only when the void-task handler returns without throwing. Any throwable is
     * passed to the exception handler with the caller's action and no provider token, and its
     * result becomes the returned outcome.
     */
    override suspend fun sendSignInEmail(
        emailAddress: String,
        action: SignInAction
    ): Outcome<Unit> = withContext(dispatcherProvider.io()) {
        logger.logEventMessage(
            "login",
            "EmailSignInManagerImpl#sendSignInEmailLink:${emailAddress}",
            OkLogLevel.INFO,
        )

        // clear existing emailUsedToSend
        keyValueStorage.edit().apply {
            // The previous address is removed before sending, so a failed send leaves no address
            // stored, and link completion then fails with InvalidSignInCredential until a later
            // send succeeds.
            remove("lksughueb")
            commit()
        }

        // The continue URL depends on the product flavor, and so does the link domain when dynamic
        // links are enabled. For example, the Fun flavor with dynamic links off gets only its URL
        // and no dynamic link domain.
        val actionCodeSettings = ActionCodeSettings.newBuilder().apply {
            when (environment.getProductFlavor()) {
                ProductFlavor.Fun -> {
                    setUrl("https://link.quizfun.example/app/link-email")
                    if (environment.isDynamicLinkEnabled()) {
                        setDynamicLinkDomain("link.quizfun.example")
                    }
                }
                ProductFlavor.Blockchain -> {
                    setUrl("https://link.quizchain.example/app/link-email")
                    if (environment.isDynamicLinkEnabled()) {
                        setDynamicLinkDomain("link.quizchain.example")
                    }
                }
            }
            // Marks the link to be handled inside the app, which is where the completion methods
            // below receive the full link string.
            setHandleCodeInApp(true)
            // The second argument asks for the app to be installed if it is missing. The build
            // number becomes the minimum version as text, so build 42 gives "42".
            setAndroidPackageName(
                environment.appId,
                true,
                environment.buildNumber.toString(),
            )
            when (environment.getProductFlavor()) {
                ProductFlavor.Fun -> setIOSBundleId("com.example.quizfun")
                ProductFlavor.Blockchain -> setIOSBundleId("com.example.quizchain")
            }
        }.build()

        // Creating the task does not decide the outcome; the handler call inside the try judges
        // it, so send failures reach the catch below.
        val task = firebaseAuth.sendSignInLinkToEmail(emailAddress, actionCodeSettings)

        try {
            firebaseVoidTaskHandler.handle(
                authResultTask = task,
                caller = "sendSignInEmailLink[${emailAddress}]",
            )
            // store emailAddress
            keyValueStorage.edit().apply {
                // This is the only place the address is written, and it is reached only after the
                // handler returned without throwing.
                putString("lksughueb", emailAddress)
                commit()
            }
            Outcome.Success(Unit)
        } catch (ex: Throwable) {
            firebaseAuthExceptionHandler.handleException(
                exception = ex,
                action = action,
                provider = AnyProvider.EMAIL,
                providerToken = null,
            )
        }
    }

    /**
     * Returns the result handler's string on success. The steps run in a fixed order: sign-out,
     * link check, then lookup of the stored address. Each failed check returns
     * InvalidSignInCredential with the SIGN_IN code. Firebase failures go through the exception
     * handler, with the link passed as the provider token, and are converted with asError.
     */
    override suspend fun signInWithEmailLink2(emailLink: String): Outcome<String> =
        withContext(dispatcherProvider.io()) {
            logger.logEventMessage(
                "login",
                "EmailSignInManagerImpl#signInWithEmailLink",
                OkLogLevel.INFO,
            )

            // sign the existing user out
            firebaseUserManager.signOut()

            // The sign-out above runs before this check, so it takes effect even when the link is
            // rejected here.
            if (!firebaseUserManager.isSignInLink(emailLink))
                return@withContext Outcome.Error(
                    FailureType.InvalidSignInCredential(
                        SignInAction.SIGN_IN.code
                    )
                )

            // A missing or blank address, for example after a send that cleared the key and then
            // failed, cannot be paired with the link, so the attempt stops before calling
            // Firebase.
            val emailUsedToSend: String? =
                keyValueStorage.getString("lksughueb", null)
            if (emailUsedToSend.isNullOrBlank()) {
                logger.logEventMessage(
                    "login",
                    "EmailSignInManagerImpl#signInWithEmailLink, emailUsedToSend is nullOrBlank",
                    OkLogLevel.ERROR,
                )
                return@withContext Outcome.Error(
                    FailureType.InvalidSignInCredential(
                        SignInAction.SIGN_IN.code
                    )
                )
            }

            // Firebase receives the stored address together with the link; no address is taken
            // from the link itself.
            val task = firebaseAuth.signInWithEmailLink(emailUsedToSend, emailLink)

            try {
                Outcome.Success(
                    firebaseAuthResultHandler.handle(
                        authResultTask = task,
                        caller = "signInWithEmailLink[$emailUsedToSend]",
                    )
                )
            } catch (throwable: Throwable) {
                firebaseAuthExceptionHandler.handleException(
                    throwable,
                    SignInAction.SIGN_IN,
                    AnyProvider.EMAIL,
                    emailLink,
                ).asError()
            }
        }

    /**
     * Attaches the email-link credential to the current user instead of signing in anew. It
     * returns LoginRequired when no user is signed in. It then applies the same link and
     * stored-address checks as sign-in, but reports failures with the LINK code.
     */
    override suspend fun linkWithEmailLink(emailLink: String): Outcome<String> =
        withContext(dispatcherProvider.io()) {
            logger.logEventMessage(
                "login",
                "EmailSignInManagerImpl#linkWithEmailLink",
                OkLogLevel.INFO,
            )

            val currentUser = firebaseAuth.currentUser
            if (currentUser == null) {
                logger.logEvent(
                    "login",
                    mapOf("caller" to "linkWithEmailLink", "data" to "currentUser==null"),
                    OkLogLevel.ERROR,
                )
                return@withContext Outcome.Error(FailureType.LoginRequired)
            }

            if (!firebaseUserManager.isSignInLink(emailLink))
                return@withContext Outcome.Error(
                    FailureType.InvalidSignInCredential(
                        SignInAction.LINK.code
                    )
                )

            val emailUsedToSend: String? =
                keyValueStorage.getString("lksughueb", null)
            if (emailUsedToSend.isNullOrBlank()) {
                logger.logEventMessage(
                    "login",
                    "EmailSignInManagerImpl#linkWithEmailLink, emailUsedToSend is nullOrBlank",
                    OkLogLevel.ERROR,
                )
                return@withContext Outcome.Error(
                    FailureType.InvalidSignInCredential(
                        SignInAction.LINK.code
                    )
                )
            }

            // The credential pairs the stored address with the link, and linkWithCredential adds
            // it to the existing currentUser rather than switching users.
            val credential = EmailAuthProvider.getCredentialWithLink(emailUsedToSend, emailLink)
            val task = currentUser.linkWithCredential(credential)

            try {
                Outcome.Success(
                    firebaseAuthResultHandler.handle(
                        authResultTask = task,
                        caller = "linkWithEmailLink[$emailUsedToSend]",
                    )
                )
            } catch (throwable: Throwable) {
                // Mapped the same way as the sign-in path, with the link as the token; only the
                // LINK action differs.
                firebaseAuthExceptionHandler.handleException(
                    throwable,
                    SignInAction.LINK,
                    AnyProvider.EMAIL,
                    emailLink,
                ).asError()
            }
        }

}
