/*
 * Supplies an AvatarHelper on demand by resolving it from the Koin scope bound to the given
 * Android component, with an optional qualifier and parameter supplier.
 */
package trivia.flow.profile

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.core.app_session.AvatarHelper

@OptIn(KoinInternalApi::class)
class ProfileEditScreenInjectAvatarHelper(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<AvatarHelper> {
    /**
     * Nothing is cached here; every call goes back to the scope.
     */
    override fun invoke(): AvatarHelper {
        return this.callbacks.getKoinScope().get<AvatarHelper>(AvatarHelper::class,
                this.qualifier, this.parameters)
    }
}
