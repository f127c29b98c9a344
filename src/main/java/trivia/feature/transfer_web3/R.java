package trivia.feature.transfer_web3;

/** Application resources. */
public final class R {
}
