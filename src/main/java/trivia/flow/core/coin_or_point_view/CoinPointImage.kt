package trivia.flow.core.coin_or_point_view

/** Which icon a coin-or-point chip shows. */
enum class CoinPointImage { Coin, Point }
