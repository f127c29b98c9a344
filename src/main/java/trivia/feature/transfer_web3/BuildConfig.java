package trivia.feature.transfer_web3;

public final class BuildConfig {
}
