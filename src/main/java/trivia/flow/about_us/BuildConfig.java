package trivia.flow.about_us;

public final class BuildConfig {
}
