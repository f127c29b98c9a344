package trivia.feature.purchase_packages;

public final class BuildConfig {
}
