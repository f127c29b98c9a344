package trivia.ui_adapter.schedule_list;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
