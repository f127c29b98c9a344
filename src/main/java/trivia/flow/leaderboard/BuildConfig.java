package trivia.flow.leaderboard;

public final class BuildConfig {
}
