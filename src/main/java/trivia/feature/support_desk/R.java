package trivia.feature.support_desk;

/** Application resources. */
public final class R {
}
