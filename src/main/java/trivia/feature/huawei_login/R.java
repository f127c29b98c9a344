package trivia.feature.huawei_login;

/** Application resources. */
public final class R {
}
