package trivia.feature.purchase_packages;

/** Application resources. */
public final class R {
}
