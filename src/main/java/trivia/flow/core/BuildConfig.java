package trivia.flow.core;

public final class BuildConfig {
}
