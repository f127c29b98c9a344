package trivia.flow.contest

import trivia.flow.core.screen.BaseScreen

/**
 * Finds the [ContestScreenHost], if possible.
 *
 * @return screen cast to a [ContestScreenHost], if possible to find screen host. Otherwise, `null`
 * */
fun BaseScreen.findContestScreenHost(): ContestScreenHost? {
    // A null activity also fails the `is` check, so this returns null then.
    return when (val screenHost = this.activity) {
        is ContestScreenHost -> screenHost
        else -> null
    }
}
