package trivia.feature.balance_activity;

/** Application resources. */
public final class R {
}
