package trivia.feature.zotlo_in_app_purchase;

/** Application resources. */
public final class R {
}
