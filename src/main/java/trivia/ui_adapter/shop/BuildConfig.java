package trivia.ui_adapter.shop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
