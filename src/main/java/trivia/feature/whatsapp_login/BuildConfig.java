package trivia.feature.whatsapp_login;

public final class BuildConfig {
}
