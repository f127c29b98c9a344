package trivia.feature.local_contest_backend;

public final class BuildConfig {
}
