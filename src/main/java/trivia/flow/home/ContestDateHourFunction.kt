/*
 * Wraps a bound reference to a HomeScreen's contestDateHour as a one-argument function, carrying
 * the owner, name and JVM signature that FunctionReferenceImpl records for the reference.
 */
package trivia.flow.home

import kotlin.Pair
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ContestDateHourFunction(receiver: HomeScreen) :
  FunctionReferenceImpl(
      /* arity = */ 1,
      /* receiver = */ receiver,
      /* owner = */ HomeScreen::class.java,
      /* name = */ "contestDateHour",
      /* signature = */ "contestDateHour(Ljava/lang/Long;)Lkotlin/Pair;",
      /* flags = */ 0),
      Function1<Long?, Pair<*, *>> {
  /**
   * Casts the stored receiver back to HomeScreen and passes the nullable Long through unchanged.
   */
  override fun invoke(p1: Long?): Pair<*, *> = (receiver as HomeScreen).contestDateHour(p1)
}
