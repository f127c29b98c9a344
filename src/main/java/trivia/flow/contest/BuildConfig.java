package trivia.flow.contest;

public final class BuildConfig {
}
