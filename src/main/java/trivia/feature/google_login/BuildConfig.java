package trivia.feature.google_login;

public final class BuildConfig {
}
