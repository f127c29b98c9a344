package trivia.feature.auto_popup;

public final class BuildConfig {
}
