package trivia.feature.tutorial_overlay;

/** Application resources. */
public final class R {
}
