package trivia.feature.staking;

/** Application resources. */
public final class R {
}
