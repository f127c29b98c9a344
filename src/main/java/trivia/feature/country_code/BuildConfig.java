package trivia.feature.country_code;

public final class BuildConfig {
}
