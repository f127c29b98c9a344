package trivia.ui_adapter.profile;

public final class BuildConfig {
}
