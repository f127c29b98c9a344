/*
 * Supplies a WildcardsContainer from the Koin scope of a ComponentCallbacks on demand, as a
 * zero-argument function suited to lazy injection.
 */
package trivia.flow.contest.quiz_view

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.app_session.WildcardsContainer

class QuizScreenBaseWildcardsInject (
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val function: (() -> ParametersHolder)?
): Function0<Any> {

  override fun invoke(): Any {
    // The result is typed Any, so callers must cast it.
    return callbacks.getKoinScope().get(WildcardsContainer::class,qualifier,function)
  }


}
