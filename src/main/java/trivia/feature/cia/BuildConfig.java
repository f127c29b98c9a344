package trivia.feature.cia;

public final class BuildConfig {
}
