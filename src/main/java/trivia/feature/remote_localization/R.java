package trivia.feature.remote_localization;

/** Application resources. */
public final class R {
}
