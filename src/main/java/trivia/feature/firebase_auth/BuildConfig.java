package trivia.feature.firebase_auth;

public final class BuildConfig {
}
