/*
 * Relative endpoint paths for home, daily login and spin calls, used by Retrofit route
 * annotations.
 */
package trivia.feature.home

const val API_HOME = "home"
const val API_FETCH_SPIN_REWARD = "profile/spin"
const val API_FETCH_SPIN_AWARDS = "profile/spin/awards"
const val API_FETCH_DAILY_LOGIN_INFO = "profile/daily/awards"
const val API_FETCH_DAILY_LOGIN = "profile/dailyAward"
