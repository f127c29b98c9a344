package trivia.flow.home;

public final class BuildConfig {
}
