package trivia.feature.google_login;

/** Application resources. */
public final class R {
}
