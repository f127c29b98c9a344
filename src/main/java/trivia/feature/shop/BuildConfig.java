package trivia.feature.shop;

public final class BuildConfig {
}
