/*
 * Supplies an AdConfigManager on demand from Koin. Each invoke looks it up in the scope that
 * belongs to the given component, passing the optional qualifier and parameter factory through
 * unchanged.
 */
package trivia.flow.home

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.ui_adapter.core.ad.AdConfigManager

@OptIn(KoinInternalApi::class)
class InjectAdConfigManager(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> AdConfigManager {
    override fun invoke(): AdConfigManager = callbacks.getKoinScope().get(AdConfigManager::class, qualifier, function)
}
