package trivia.flow.schedule_list;

public final class R {
  public static final class id {
    public static int button_action = 2131362092;

    public static int card_root = 2131362138;

    public static int content_layout = 2131362210;

    public static int group_entance_requirement = 2131362456;

    public static int imageWatchAd = 2131362735;

    public static int image_back = 2131362748;

    public static int image_foreground = 2131362776;

    public static int image_foreground_2 = 2131362777;

    public static int image_info = 2131362782;

    public static int image_vip_ticket = 2131362826;

    public static int label_desc = 2131362937;

    public static int label_entrance_requirement = 2131362949;

    public static int label_participant_count = 2131362994;

    public static int label_toolbar = 2131363018;

    public static int pager = 2131363270;

    public static int progress_vip_schedule_overlay = 2131363331;

    public static int recycler_view = 2131363345;

    public static int recycler_view_container = 2131363346;

    public static int screen_overlay = 2131363401;

    public static int tab_layout = 2131363538;

    public static int text_action = 2131363604;

    public static int text_contest_award = 2131363622;

    public static int text_contest_desc = 2131363624;

    public static int text_contest_time = 2131363625;

    public static int text_contest_time_top = 2131363626;

    public static int text_contest_title = 2131363627;

    public static int text_empty = 2131363647;

    public static int text_last_seats = 2131363665;

    public static int text_participant_count = 2131363689;

    public static int text_vip_ticket_count = 2131363735;

    public static int view_loading_vip_overlay = 2131363841;

    public static int view_toolbar = 2131363847;
  }

  public static final class layout {
    public static int free_open_schedule_card_view = 2131558551;

    public static int free_schedule_card_view = 2131558552;

    public static int schedule_list_screen = 2131558801;

    public static int schedule_page = 2131558802;

    public static int tutorial_schedule_list = 2131558856;

    public static int vip_schedule_card_view = 2131558864;
  }
}
