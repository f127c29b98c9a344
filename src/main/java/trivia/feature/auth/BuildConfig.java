package trivia.feature.auth;

public final class BuildConfig {
}
