package trivia.feature.huawei_in_app_purchase;

/** Application resources. */
public final class R {
}
