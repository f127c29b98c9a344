package trivia.library.ads;

public final class BuildConfig {
}
