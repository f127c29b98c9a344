package trivia.feature.push_notification;

public final class BuildConfig {
}
