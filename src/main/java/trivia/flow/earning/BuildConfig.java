package trivia.flow.earning;

public final class BuildConfig {
}
