package trivia.ui_adapter.purchase_packages;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
