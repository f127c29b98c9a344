package trivia.flow.shops;

public final class BuildConfig {
}
