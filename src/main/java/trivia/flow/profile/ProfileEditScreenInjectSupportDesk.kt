/*
 * Internal function object that resolves the SupportDesk from the component's Koin scope when
 * invoked, forwarding the optional qualifier and parameter supplier.
 */
package trivia.flow.profile

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.feature.support_desk.SupportDesk

@OptIn(KoinInternalApi::class)
internal class ProfileEditScreenInjectSupportDesk(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<SupportDesk> {
    /**
     * The resolved SupportDesk is returned directly and not kept here.
     */
    override fun invoke(): SupportDesk {
        return this.callbacks.getKoinScope().get<SupportDesk>(SupportDesk::class,
                this.qualifier, this.parameters)
    }
}
