package trivia.feature.contest;

public final class BuildConfig {
}
