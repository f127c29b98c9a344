package trivia.feature.firebase_auth.domain.sign_in

/**
 * What a finished sign-in yields once the game's server has issued its bearer token
 * (FetchBearerToken's outcome).
 */
typealias Bearer = Any
