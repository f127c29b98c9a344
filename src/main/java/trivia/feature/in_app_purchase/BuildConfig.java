package trivia.feature.in_app_purchase;

public final class BuildConfig {
}
