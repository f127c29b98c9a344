package trivia.feature.profile;

/** Application resources. */
public final class R {
}
