package trivia.ui_adapter.provider_login;

public final class BuildConfig {
}
