package trivia.feature.google_in_app_purchase;

/** Application resources. */
public final class R {
}
