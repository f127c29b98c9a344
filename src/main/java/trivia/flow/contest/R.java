package trivia.flow.contest;

public final class R {
  public static final class id {
    public static int appbarLayoutStub = 2131361976;

    public static int audioViewStub = 2131362009;

    public static int avatarPopupViewStub = 2131362016;

    public static int barrier = 2131362027;

    public static int bgUserCount = 2131362043;

    public static int bgViewStub = 2131362044;

    public static int bottomGradient = 2131362048;

    public static int card_double_answer_count = 2131362126;

    public static int card_pass_count = 2131362136;

    public static int chatPager = 2131362158;

    public static int chatViewStub = 2131362159;

    public static int circularPlayerView = 2131362164;

    public static int circular_player = 2131362165;

    public static int circular_progress = 2131362166;

    public static int composeAutopilotText = 2131362186;

    public static int composeBg = 2131362188;

    public static int contestOptionRadioBG = 2131362214;

    public static int contestOptionRadioCircle = 2131362215;

    public static int continueToWatch = 2131362217;

    public static int countdownTop = 2131362223;

    public static int divider_eleneneler = 2131362270;

    public static int divider_oyundakiler = 2131362272;

    public static int emojiViewStub = 2131362300;

    public static int endTransparentBg = 2131362312;

    public static int exo_artwork = 2131362331;

    public static int exo_buffering = 2131362335;

    public static int exo_content_frame = 2131362338;

    public static int exo_controller_placeholder = 2131362340;

    public static int exo_error_message = 2131362343;

    public static int exo_overlay = 2131362356;

    public static int exo_shutter = 2131362371;

    public static int exo_subtitles = 2131362374;

    public static int getPowerups = 2131362430;

    public static int groupCoinPoint = 2131362438;

    public static int groupEmojiCoins = 2131362440;

    public static int groupRewardMultiplier = 2131362446;

    public static int groupTransparentBg = 2131362448;

    public static int groupUserCount = 2131362449;

    public static int group_user_count = 2131362478;

    public static int guide_50_v = 2131362491;

    public static int icon = 2131362673;

    public static int imageBackground = 2131362685;

    public static int imageBgOverlay = 2131362686;

    public static int imageBorder = 2131362687;

    public static int imageClose = 2131362690;

    public static int imageCoin = 2131362691;

    public static int imageCover = 2131362696;

    public static int imageEmoji = 2131362700;

    public static int imageEmojiEnd = 2131362701;

    public static int imageEmojiStart = 2131362702;

    public static int imageMessage = 2131362711;

    public static int imagePlayAgainRequirement = 2131362714;

    public static int imageQuestionThree = 2131362718;

    public static int imageQuestionTwo = 2131362719;

    public static int imageRewardMultiplier = 2131362723;

    public static int imageScrollDown = 2131362725;

    public static int imageSend = 2131362726;

    public static int imageTick = 2131362729;

    public static int imageUserCount = 2131362732;

    public static int imageWhatIs = 2131362736;

    public static int imageWinnerTitle = 2131362737;

    public static int imageWisdomPoint = 2131362738;

    public static int imageWpoint = 2131362741;

    public static int image_avatar = 2131362743;

    public static int image_background = 2131362750;

    public static int image_close = 2131362759;

    public static int image_close_chat = 2131362760;

    public static int image_heart = 2131362781;

    public static int image_late = 2131362788;

    public static int image_no_internet = 2131362798;

    public static int image_option = 2131362800;

    public static int image_right = 2131362806;

    public static int image_user_count = 2131362822;

    public static int image_wildcard_cift_cevap = 2131362829;

    public static int image_wildcard_eleme = 2131362830;

    public static int inputMessage = 2131362844;

    public static int labelEarnedAward = 2131362898;

    public static int labelSkipIntro = 2131362912;

    public static int label_baglanti_hatasi = 2131362918;

    public static int label_buy_wildcard = 2131362928;

    public static int label_elenenler = 2131362947;

    public static int label_elenenler_count = 2131362948;

    public static int label_hemen_kullan = 2131362960;

    public static int label_izlemeye_devam_et = 2131362966;

    public static int label_joker = 2131362967;

    public static int label_joker_kullaniliyor = 2131362969;

    public static int label_joker_kullaniliyor_desc = 2131362970;

    public static int label_joker_var = 2131362971;

    public static int label_kapat = 2131362972;

    public static int label_oyundakiler = 2131362983;

    public static int label_oyundakiler_count = 2131362984;

    public static int label_simdi_kullanma = 2131363007;

    public static int label_title = 2131363014;

    public static int label_toplam_odul = 2131363019;

    public static int layoutMessageInput = 2131363040;

    public static int layout_bottom_wildcard_root = 2131363046;

    public static int layout_options = 2131363050;

    public static int layout_options_three = 2131363051;

    public static int layout_options_two = 2131363052;

    public static int layout_player_small = 2131363055;

    public static int layout_profile_item = 2131363057;

    public static int layout_root = 2131363058;

    public static int layout_root_contest = 2131363059;

    public static int layout_top_toast = 2131363064;

    public static int layout_wildcard = 2131363065;

    public static int lottieCoinFirework = 2131363095;

    public static int lottieImage = 2131363096;

    public static int lottieView = 2131363097;

    public static int lottie_wildcard_cift_cevap = 2131363099;

    public static int lottie_wildcard_eleme = 2131363100;

    public static int middleTransparentBg = 2131363149;

    public static int option_0 = 2131363256;

    public static int option_00 = 2131363257;

    public static int option_01 = 2131363258;

    public static int option_02 = 2131363259;

    public static int option_03 = 2131363260;

    public static int option_1 = 2131363261;

    public static int option_2 = 2131363262;

    public static int option_3 = 2131363263;

    public static int playAgain = 2131363296;

    public static int playAgainRequirement = 2131363297;

    public static int pointAnimationView = 2131363299;

    public static int progressBar = 2131363323;

    public static int progress_bar = 2131363327;

    public static int progress_wheel = 2131363332;

    public static int question_card = 2131363337;

    public static int quizLayout = 2131363338;

    public static int radio_option = 2131363341;

    public static int recycler_view = 2131363345;

    public static int spaceBottom = 2131363474;

    public static int space_wildcards_top = 2131363480;

    public static int sponsorViewStub = 2131363491;

    public static int startTransparentBg = 2131363503;

    public static int subtitle = 2131363521;

    public static int textAward = 2131363559;

    public static int textCoin = 2131363562;

    public static int textCorrectAnsweredQCount = 2131363565;

    public static int textGameLoading = 2131363574;

    public static int textRewardMultiplier = 2131363587;

    public static int textWinnerCount = 2131363598;

    public static int textWisdomPoint = 2131363599;

    public static int textWpoint = 2131363602;

    public static int text_chat_hidden = 2131363619;

    public static int text_chat_room_name = 2131363620;

    public static int text_content = 2131363621;

    public static int text_count = 2131363629;

    public static int text_counter_small = 2131363630;

    public static int text_double_answer_count = 2131363644;

    public static int text_kazandiran_sorular = 2131363660;

    public static int text_message = 2131363667;

    public static int text_name = 2131363673;

    public static int text_option = 2131363679;

    public static int text_pass_count = 2131363690;

    public static int text_question = 2131363705;

    public static int text_question_three = 2131363706;

    public static int text_question_two = 2131363707;

    public static int text_timer = 2131363715;

    public static int text_title = 2131363721;

    public static int text_top_toast = 2131363729;

    public static int text_toplam_odul = 2131363730;

    public static int text_user_count = 2131363733;

    public static int text_wildcard_cift_cevap = 2131363736;

    public static int text_wildcard_cift_cevap_selected = 2131363737;

    public static int text_wildcard_description = 2131363739;

    public static int text_wildcard_eleme = 2131363740;

    public static int text_wildcard_eleme_selected = 2131363741;

    public static int title = 2131363768;

    public static int topGradient = 2131363777;

    public static int viewBg = 2131363827;

    public static int viewPlayAgainReqBg = 2131363830;

    public static int viewRewardMultiplierBg = 2131363831;

    public static int view_avatar_background = 2131363834;

    public static int wildcardStateInitial = 2131363868;

    public static int wildcard_tooltip = 2131363869;

    public static int winnerViewStub = 2131363872;
  }

  public static final class layout {
    public static int animation_bg_view = 2131558438;

    public static int appbar_view = 2131558440;

    public static int avatar_bg_view = 2131558460;

    public static int chat_hidden_view = 2131558475;

    public static int chat_item = 2131558476;

    public static int chat_list_view = 2131558477;

    public static int chat_view = 2131558478;

    public static int circular_player_view = 2131558479;

    public static int connection_error_popup = 2131558482;

    public static int contest_option_image_view = 2131558485;

    public static int contest_option_radio = 2131558486;

    public static int contest_option_three_view = 2131558487;

    public static int contest_option_two_view = 2131558488;

    public static int contest_screen_host = 2131558489;

    public static int eliminated_popup = 2131558531;

    public static int exo_styled_player_view = 2131558542;

    public static int info_message_popup = 2131558662;

    public static int late_player_popup = 2131558669;

    public static int offer_extralife_popup = 2131558763;

    public static int present_users_item = 2131558782;

    public static int present_users_popup = 2131558783;

    public static int quiz_screen_image = 2131558793;

    public static int quiz_screen_three = 2131558794;

    public static int quiz_screen_two = 2131558795;

    public static int quiz_wildcard_state_double_answer_selected = 2131558796;

    public static int quiz_wildcard_state_eliminate_answer_selected = 2131558797;

    public static int quiz_wildcard_state_initial = 2131558798;

    public static int single_player_bg_view = 2131558818;

    public static int survey_option_view = 2131558829;

    public static int survey_screen = 2131558830;

    public static int using_extralife_popup = 2131558861;

    public static int wildcard_tooltip = 2131558874;

    public static int winner_popup = 2131558875;

    public static int winners_view = 2131558876;
  }
}
