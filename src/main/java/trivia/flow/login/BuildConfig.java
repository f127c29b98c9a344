package trivia.flow.login;

public final class BuildConfig {
}
