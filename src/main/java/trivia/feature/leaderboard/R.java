package trivia.feature.leaderboard;

/** Application resources. */
public final class R {
}
