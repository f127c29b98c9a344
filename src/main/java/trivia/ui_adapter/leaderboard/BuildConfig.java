package trivia.ui_adapter.leaderboard;

public final class BuildConfig {
}
