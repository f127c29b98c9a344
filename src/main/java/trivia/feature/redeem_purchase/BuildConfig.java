package trivia.feature.redeem_purchase;

public final class BuildConfig {
}
