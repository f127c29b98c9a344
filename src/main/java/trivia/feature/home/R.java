package trivia.feature.home;

/** Application resources. */
public final class R {
}
