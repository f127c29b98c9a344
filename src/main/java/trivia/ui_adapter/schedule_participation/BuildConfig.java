package trivia.ui_adapter.schedule_participation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
