/*
 * Declares one suspending calculation whose result may be any value, including null.
 */
package trivia.library.core.app_session

interface ThatThingCalculator {

    suspend fun calculate(): Any?
}
