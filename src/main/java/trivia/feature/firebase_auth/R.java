package trivia.feature.firebase_auth;

/** Application resources. */
public final class R {
}
