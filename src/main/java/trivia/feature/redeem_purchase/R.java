package trivia.feature.redeem_purchase;

/** Application resources. */
public final class R {
}
