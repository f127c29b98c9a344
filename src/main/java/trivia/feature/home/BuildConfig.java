package trivia.feature.home;

public final class BuildConfig {
}
