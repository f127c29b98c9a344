package trivia.feature.profile;

public final class BuildConfig {
}
