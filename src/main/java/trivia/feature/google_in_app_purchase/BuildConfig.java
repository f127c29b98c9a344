package trivia.feature.google_in_app_purchase;

public final class BuildConfig {
}
