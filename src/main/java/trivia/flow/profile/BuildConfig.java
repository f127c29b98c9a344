package trivia.flow.profile;

public final class BuildConfig {
}
