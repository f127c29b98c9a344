package trivia.feature.auth;

/** Application resources. */
public final class R {
}
