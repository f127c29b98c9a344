package trivia.feature.in_app_purchase;

/** Application resources. */
public final class R {
}
