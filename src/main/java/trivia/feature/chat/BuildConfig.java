package trivia.feature.chat;

public final class BuildConfig {
}
