package trivia.feature.zotlo_in_app_purchase;

public final class BuildConfig {
}
