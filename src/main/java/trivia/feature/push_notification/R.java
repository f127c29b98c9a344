package trivia.feature.push_notification;

/** Application resources. */
public final class R {
}
