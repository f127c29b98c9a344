package trivia.flow.login

import java.lang.reflect.Proxy
import trivia.library.database.entity.TokenEntity

/**
 * An interface whose members answer through [answer] (by member name; suspend members get their
 * result the same way). Stands in, in tests, for what other parts of the app bind later.
 */
inline fun <reified T> fakeOf(crossinline answer: (String, Array<out Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        when (method.name) {
            "toString" -> "fake ${T::class.java.simpleName}"
            "hashCode" -> 0
            "equals" -> false
            else -> answer(method.name, args ?: emptyArray())
        }
    } as T

/** The token table in memory: the Room database of the shared-services part isn't in the build yet. */
class TokenTable {
    @Volatile var row: TokenEntity? = null

    fun answer(name: String, args: Array<out Any?>): Any? = when (name) {
        "insert" -> { row = args[0] as TokenEntity; Unit }
        "getTokens" -> listOfNotNull(row)
        "hasToken" -> row != null
        "deleteAll" -> { row = null; Unit }
        else -> error("TokenEntityDao.$name")
    }
}
