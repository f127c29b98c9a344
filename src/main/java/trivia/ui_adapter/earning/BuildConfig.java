package trivia.ui_adapter.earning;

public final class BuildConfig {
}
