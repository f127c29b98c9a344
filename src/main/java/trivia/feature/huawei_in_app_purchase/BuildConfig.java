package trivia.feature.huawei_in_app_purchase;

public final class BuildConfig {
}
