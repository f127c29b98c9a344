package trivia.flow.leaderboard;

public final class R {
  public static final class id {
    public static int divider = 2131362267;

    public static int groupCoin = 2131362437;

    public static int groupWisdom = 2131362450;

    public static int guide_crown_v = 2131362492;

    public static int imageAvatar = 2131362682;

    public static int imageCurrencyMe = 2131362697;

    public static int imageLeague = 2131362710;

    public static int imageSwitchDisabledCoin = 2131362727;

    public static int imageSwitchDisabledPoint = 2131362728;

    public static int imageTopBg = 2131362730;

    public static int imageWp = 2131362739;

    public static int image_avatar = 2131362743;

    public static int image_avatar_1 = 2131362744;

    public static int image_avatar_2 = 2131362745;

    public static int image_avatar_3 = 2131362746;

    public static int image_currency = 2131362762;

    public static int image_league = 2131362790;

    public static int image_wp = 2131362831;

    public static int labelScreenTitle = 2131362910;

    public static int label_order_1 = 2131362980;

    public static int label_order_2 = 2131362981;

    public static int label_order_3 = 2131362982;

    public static int layoutMe = 2131363039;

    public static int layout_profile_item = 2131363057;

    public static int pager = 2131363270;

    public static int progressWheel = 2131363326;

    public static int recyclerView = 2131363344;

    public static int spaceSwitchHalf = 2131363479;

    public static int swipeRefreshLayout = 2131363532;

    public static int switchCoin = 2131363534;

    public static int tabLayout = 2131363536;

    public static int textAmount = 2131363558;

    public static int textEmpty = 2131363571;

    public static int textLeague = 2131363578;

    public static int textName = 2131363580;

    public static int textOrder = 2131363582;

    public static int textWp = 2131363600;

    public static int text_amount = 2131363607;

    public static int text_league = 2131363666;

    public static int text_name = 2131363673;

    public static int text_order = 2131363680;

    public static int viewTopBg = 2131363832;
  }

  public static final class layout {
    public static int coin_profile_item = 2131558480;

    public static int leaderboard_page = 2131558671;

    public static int leaderboard_screen = 2131558672;

    public static int top_item = 2131558836;

    public static int wisdom_profile_item = 2131558878;
  }
}
