/*
 * Holds home data, minimum app version and server time; unset lateinit fields throw when read.
 */
package trivia.feature.home.domain.model

class HomeDataResponseModel {

    lateinit var homeData: HomeDataModel
        private set

    lateinit var minAppVersion: String
        private set

    var serverTime: Long = 0
        private set
}
