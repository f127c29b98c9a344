package trivia.feature.whatsapp_login;

/** Application resources. */
public final class R {
}
