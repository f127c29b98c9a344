package trivia.flow.announcement;

public final class BuildConfig {
  public BuildConfig() {
  }
}
