package trivia.feature.schedules;

public final class BuildConfig {
}
