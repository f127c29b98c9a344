package trivia.library.database;

public final class BuildConfig {
}
