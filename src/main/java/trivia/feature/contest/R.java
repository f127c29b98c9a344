package trivia.feature.contest;

/** Application resources. */
public final class R {
}
