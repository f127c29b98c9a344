package trivia.feature.balance_activity;

public final class BuildConfig {
}
