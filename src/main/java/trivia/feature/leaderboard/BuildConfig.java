package trivia.feature.leaderboard;

public final class BuildConfig {
}
