package trivia.feature.shop;

/** Application resources. */
public final class R {
}
