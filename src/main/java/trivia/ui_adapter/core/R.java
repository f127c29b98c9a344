package trivia.ui_adapter.core;

public final class R {
  public static final class id {
    public static int progress_wheel = 0x7f0a0604;

    public static int text = 0x7f0a06e1;
  }

  public static final class layout {
    public static int button_stateful = 0x7f0d0047;
  }
}
