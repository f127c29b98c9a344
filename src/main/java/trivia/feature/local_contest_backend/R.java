package trivia.feature.local_contest_backend;

/** Application resources. */
public final class R {
}
