package trivia.library.assets;

public final class BuildConfig {
}
