package trivia.feature.cia;

/** Application resources. */
public final class R {
}
