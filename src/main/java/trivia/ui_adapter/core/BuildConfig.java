package trivia.ui_adapter.core;

public final class BuildConfig {
}
