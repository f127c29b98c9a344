/*
 * Looks up an OffsetContainer on every invocation through the Koin scope of the given Android
 * component, using the stored qualifier and parameters.
 */
package trivia.flow.contest

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.app_session.OffsetContainer

/**
 * The opt-in is needed because getKoinScope is marked as internal Koin API.
 */
@OptIn(KoinInternalApi::class)
class OffsetContainerInject(
    private val receiver: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> OffsetContainer {

    override fun invoke(): OffsetContainer {
        return receiver.getKoinScope().get(OffsetContainer::class, qualifier, parameters)
    }
}
