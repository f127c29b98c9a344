package trivia.feature.huawei_login;

public final class BuildConfig {
}
