package trivia.feature.auto_popup;

/** Application resources. */
public final class R {
}
