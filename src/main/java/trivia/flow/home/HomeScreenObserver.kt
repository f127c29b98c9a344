/*
 * Adapts a plain function into a LiveData Observer, forwarding each changed value to it.
 */
package trivia.flow.home

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class HomeScreenObserver(private val function: (Any?) -> Unit) :
  Observer<Any?>,
      FunctionAdapter {
  override fun onChanged(value: Any?) {
    function.invoke(value)
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  /**
   * Two observers are equal when the other is also a function-adapting Observer whose delegate
   * equals this one, so two wrappers of the same function compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other is Observer<*> && other is FunctionAdapter) {
      return getFunctionDelegate() == other.getFunctionDelegate()
    }
    return false
  }

  /**
   * Hashes by the delegate to stay consistent with equals.
   */
  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}
