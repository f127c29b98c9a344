package trivia.feature.tutorial_overlay;

public final class BuildConfig {
}
