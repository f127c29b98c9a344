package trivia.feature.staking;

public final class BuildConfig {
}
