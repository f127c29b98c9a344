package trivia.feature.support_desk;

public final class BuildConfig {
}
