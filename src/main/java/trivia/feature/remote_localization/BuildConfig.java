package trivia.feature.remote_localization;

public final class BuildConfig {
}
