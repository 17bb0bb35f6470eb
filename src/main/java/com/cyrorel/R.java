package com.cyrorel;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int text_color = 2131034215;

        public static int text_hit_color = 2131034216;
    }

    public static final class drawable {
        private drawable() {}

        public static int cyrorel_109_float_image = 2131165302;

        public static int cyrorel_109_float_image2 = 2131165303;

        public static int cyrorel_109_float_image_popup_left = 2131165304;

        public static int cyrorel_109_float_image_popup_right = 2131165305;

        public static int cyrorel_arrow_right = 2131165306;

        public static int cyrorel_b_float_image = 2131165307;

        public static int cyrorel_b_float_image2 = 2131165308;

        public static int cyrorel_b_float_image_popup_left = 2131165309;

        public static int cyrorel_b_float_image_popup_right = 2131165310;

        public static int cyrorel_b_logo = 2131165311;

        public static int cyrorel_bg_all = 2131165312;

        public static int cyrorel_bg_black = 2131165313;

        public static int cyrorel_bg_gray = 2131165314;

        public static int cyrorel_bg_input = 2131165315;

        public static int cyrorel_bg_popup_list = 2131165316;

        public static int cyrorel_bg_user_center_list = 2131165317;

        public static int cyrorel_black_dialog_change = 2131165318;

        public static int cyrorel_black_dialog_change1 = 2131165319;

        public static int cyrorel_black_dialog_change2 = 2131165320;

        public static int cyrorel_black_dialog_text = 2131165321;

        public static int cyrorel_black_dialog_update = 2131165322;

        public static int cyrorel_black_dialog_update1 = 2131165323;

        public static int cyrorel_black_dialog_update2 = 2131165324;

        public static int cyrorel_button_alert_dialog_bg = 2131165325;

        public static int cyrorel_button_alert_dialog_text = 2131165326;

        public static int cyrorel_button_black_bg = 2131165327;

        public static int cyrorel_button_check = 2131165328;

        public static int cyrorel_button_login_gray_bg = 2131165329;

        public static int cyrorel_button_orange1_bg = 2131165330;

        public static int cyrorel_button_orange1_text = 2131165331;

        public static int cyrorel_button_orange2_bg = 2131165332;

        public static int cyrorel_button_orange2_text = 2131165333;

        public static int cyrorel_button_orange3_bg = 2131165334;

        public static int cyrorel_button_orange3_text = 2131165335;

        public static int cyrorel_button_popup_delete = 2131165336;

        public static int cyrorel_button_v1_facebook = 2131165337;

        public static int cyrorel_button_v1_google = 2131165338;

        public static int cyrorel_button_v1_twitter = 2131165339;

        public static int cyrorel_button_v2_amazon = 2131165340;

        public static int cyrorel_button_v2_amazon_a = 2131165341;

        public static int cyrorel_button_v2_amazon_b = 2131165342;

        public static int cyrorel_button_v2_facebook = 2131165343;

        public static int cyrorel_button_v2_facebook_a = 2131165344;

        public static int cyrorel_button_v2_facebook_b = 2131165345;

        public static int cyrorel_button_v2_vk = 2131165346;

        public static int cyrorel_button_v2_vk_a = 2131165347;

        public static int cyrorel_button_v2_vk_b = 2131165348;

        public static int cyrorel_button_v3_facebook = 2131165349;

        public static int cyrorel_button_v3_facebook_a = 2131165350;

        public static int cyrorel_button_v3_facebook_b = 2131165351;

        public static int cyrorel_button_v3_facebook_bg = 2131165352;

        public static int cyrorel_button_v3_facebook_s = 2131165353;

        public static int cyrorel_button_v3_facebook_s_a = 2131165354;

        public static int cyrorel_button_v3_facebook_s_b = 2131165355;

        public static int cyrorel_button_v3_google = 2131165356;

        public static int cyrorel_button_v3_google_a = 2131165357;

        public static int cyrorel_button_v3_google_b = 2131165358;

        public static int cyrorel_button_v3_google_bg = 2131165359;

        public static int cyrorel_button_v3_google_s = 2131165360;

        public static int cyrorel_button_v3_google_s_a = 2131165361;

        public static int cyrorel_button_v3_google_s_b = 2131165362;

        public static int cyrorel_button_v3_line_bg = 2131165363;

        public static int cyrorel_button_v3_line_s = 2131165364;

        public static int cyrorel_button_v3_line_s_a = 2131165365;

        public static int cyrorel_button_v3_line_s_b = 2131165366;

        public static int cyrorel_button_v3_twitter_bg = 2131165367;

        public static int cyrorel_button_v3_twitter_s = 2131165368;

        public static int cyrorel_button_v3_twitter_s_a = 2131165369;

        public static int cyrorel_button_v3_twitter_s_b = 2131165370;

        public static int cyrorel_check_off = 2131165371;

        public static int cyrorel_check_on = 2131165372;

        public static int cyrorel_float_bg = 2131165373;

        public static int cyrorel_float_bg_l = 2131165374;

        public static int cyrorel_float_bg_r = 2131165375;

        public static int cyrorel_float_icon1 = 2131165376;

        public static int cyrorel_float_icon1a = 2131165377;

        public static int cyrorel_float_icon1b = 2131165378;

        public static int cyrorel_float_icon2 = 2131165379;

        public static int cyrorel_float_icon2_kakao = 2131165380;

        public static int cyrorel_float_icon2a = 2131165381;

        public static int cyrorel_float_icon2a_kakao = 2131165382;

        public static int cyrorel_float_icon2b = 2131165383;

        public static int cyrorel_float_icon2b_kakao = 2131165384;

        public static int cyrorel_float_icon3 = 2131165385;

        public static int cyrorel_float_icon3a = 2131165386;

        public static int cyrorel_float_icon3b = 2131165387;

        public static int cyrorel_float_icon_fb = 2131165388;

        public static int cyrorel_float_icon_fb1 = 2131165389;

        public static int cyrorel_float_icon_fb2 = 2131165390;

        public static int cyrorel_float_icon_hide = 2131165391;

        public static int cyrorel_float_icon_hide_a = 2131165392;

        public static int cyrorel_float_icon_hide_b = 2131165393;

        public static int cyrorel_float_icon_user_center = 2131165394;

        public static int cyrorel_float_icon_user_center_a = 2131165395;

        public static int cyrorel_float_icon_user_center_b = 2131165396;

        public static int cyrorel_float_image = 2131165397;

        public static int cyrorel_float_image2 = 2131165398;

        public static int cyrorel_float_image_popup_left = 2131165399;

        public static int cyrorel_float_image_popup_right = 2131165400;

        public static int cyrorel_icon_account = 2131165401;

        public static int cyrorel_icon_captcha = 2131165402;

        public static int cyrorel_icon_email = 2131165403;

        public static int cyrorel_icon_feedback = 2131165404;

        public static int cyrorel_icon_friend = 2131165405;

        public static int cyrorel_icon_mobile = 2131165406;

        public static int cyrorel_icon_password = 2131165407;

        public static int cyrorel_icon_question = 2131165408;

        public static int cyrorel_icon_service = 2131165409;

        public static int cyrorel_icon_service_email = 2131165410;

        public static int cyrorel_icon_service_phone = 2131165411;

        public static int cyrorel_icon_service_protocol = 2131165412;

        public static int cyrorel_icon_update = 2131165413;

        public static int cyrorel_login_tap = 2131165414;

        public static int cyrorel_login_tap_1 = 2131165415;

        public static int cyrorel_login_tap_bg = 2131165416;

        public static int cyrorel_logo = 2131165417;

        public static int cyrorel_pay_empty = 2131165418;

        public static int cyrorel_pay_gash = 2131165419;

        public static int cyrorel_pay_good_game = 2131165420;

        public static int cyrorel_pay_google_play = 2131165421;

        public static int cyrorel_pay_jcard = 2131165422;

        public static int cyrorel_pay_mol_wallet = 2131165423;

        public static int cyrorel_pay_my_card = 2131165424;

        public static int cyrorel_pay_pepay = 2131165425;

        public static int cyrorel_pay_select = 2131165426;

        public static int cyrorel_pay_tw_mobile = 2131165427;

        public static int cyrorel_payment_fail = 2131165428;

        public static int cyrorel_payment_ok = 2131165429;

        public static int cyrorel_popup1 = 2131165430;

        public static int cyrorel_popup2 = 2131165431;

        public static int cyrorel_popup_delete1 = 2131165432;

        public static int cyrorel_popup_delete2 = 2131165433;

        public static int cyrorel_title_back = 2131165434;

        public static int cyrorel_title_back1 = 2131165435;

        public static int cyrorel_title_back2 = 2131165436;

        public static int cyrorel_title_close = 2131165437;

        public static int cyrorel_title_close1 = 2131165438;

        public static int cyrorel_title_close2 = 2131165439;

        public static int cyrorel_title_line = 2131165440;
    }

    public static final class id {
        private id() {}

        public static int progressBar = 2131230848;

        public static int cyrorel_alert_dialog_button_layout = 2131230901;

        public static int cyrorel_alert_dialog_button_negative = 2131230902;

        public static int cyrorel_alert_dialog_button_positive = 2131230903;

        public static int cyrorel_alert_dialog_split = 2131230904;

        public static int cyrorel_alert_dialog_text_message = 2131230905;

        public static int cyrorel_alert_dialog_text_title = 2131230906;

        public static int cyrorel_bar_rl = 2131230907;

        public static int cyrorel_bind_account_button = 2131230908;

        public static int cyrorel_bind_account_image_logo = 2131230909;

        public static int cyrorel_bind_account_input_account = 2131230910;

        public static int cyrorel_bind_account_input_pwd = 2131230911;

        public static int cyrorel_bind_button_protocol = 2131230912;

        public static int cyrorel_bind_email_button = 2131230913;

        public static int cyrorel_bind_email_button_captcha = 2131230914;

        public static int cyrorel_bind_email_input = 2131230915;

        public static int cyrorel_bind_email_input_captcha = 2131230916;

        public static int cyrorel_bind_layout_nation = 2131230917;

        public static int cyrorel_bind_mobile_button = 2131230918;

        public static int cyrorel_bind_mobile_button_captcha = 2131230919;

        public static int cyrorel_bind_mobile_change_button1 = 2131230920;

        public static int cyrorel_bind_mobile_change_button2 = 2131230921;

        public static int cyrorel_bind_mobile_change_button3 = 2131230922;

        public static int cyrorel_bind_mobile_change_button_captcha2 = 2131230923;

        public static int cyrorel_bind_mobile_change_button_captcha3 = 2131230924;

        public static int cyrorel_bind_mobile_change_input = 2131230925;

        public static int cyrorel_bind_mobile_change_input_captcha2 = 2131230926;

        public static int cyrorel_bind_mobile_change_input_captcha3 = 2131230927;

        public static int cyrorel_bind_mobile_change_layout1 = 2131230928;

        public static int cyrorel_bind_mobile_change_layout2 = 2131230929;

        public static int cyrorel_bind_mobile_change_layout3 = 2131230930;

        public static int cyrorel_bind_mobile_change_layout_nation = 2131230931;

        public static int cyrorel_bind_mobile_change_nation_button_popup = 2131230932;

        public static int cyrorel_bind_mobile_change_nation_support = 2131230933;

        public static int cyrorel_bind_mobile_change_text1 = 2131230934;

        public static int cyrorel_bind_mobile_change_text2 = 2131230935;

        public static int cyrorel_bind_mobile_input = 2131230936;

        public static int cyrorel_bind_mobile_input_captcha = 2131230937;

        public static int cyrorel_bind_nation_button_popup = 2131230938;

        public static int cyrorel_bind_nation_support = 2131230939;

        public static int cyrorel_bind_text_order = 2131230940;

        public static int cyrorel_black_dialog_button = 2131230941;

        public static int cyrorel_black_dialog_button_image = 2131230942;

        public static int cyrorel_black_dialog_button_text = 2131230943;

        public static int cyrorel_black_dialog_text1 = 2131230944;

        public static int cyrorel_black_dialog_text2 = 2131230945;

        public static int cyrorel_floatview_img = 2131230947;

        public static int cyrorel_forget_pwd_button = 2131230948;

        public static int cyrorel_forget_pwd_button_check = 2131230949;

        public static int cyrorel_forget_pwd_button_send = 2131230950;

        public static int cyrorel_forget_pwd_image_email = 2131230951;

        public static int cyrorel_forget_pwd_image_mobile = 2131230952;

        public static int cyrorel_forget_pwd_input_account = 2131230953;

        public static int cyrorel_forget_pwd_input_captcha = 2131230954;

        public static int cyrorel_forget_pwd_input_pwd = 2131230955;

        public static int cyrorel_forget_pwd_input_pwd2 = 2131230956;

        public static int cyrorel_forget_pwd_layout = 2131230957;

        public static int cyrorel_forget_pwd_layout_email = 2131230958;

        public static int cyrorel_forget_pwd_layout_mobile = 2131230959;

        public static int cyrorel_forget_pwd_text_email = 2131230960;

        public static int cyrorel_forget_pwd_text_mobile = 2131230961;

        public static int cyrorel_forget_pwd_text_title = 2131230962;

        public static int cyrorel_login_button_forget_pwd = 2131230963;

        public static int cyrorel_login_button_login = 2131230964;

        public static int cyrorel_login_button_popup = 2131230965;

        public static int cyrorel_login_button_register = 2131230966;

        public static int cyrorel_login_button_version = 2131230967;

        public static int cyrorel_login_change_button = 2131230968;

        public static int cyrorel_login_change_button_other = 2131230969;

        public static int cyrorel_login_change_button_popup = 2131230970;

        public static int cyrorel_login_change_layout_account = 2131230971;

        public static int cyrorel_login_change_text_account = 2131230972;

        public static int cyrorel_login_input_account = 2131230973;

        public static int cyrorel_login_input_pwd = 2131230974;

        public static int cyrorel_login_layout_account = 2131230975;

        public static int cyrorel_login_popup_button = 2131230976;

        public static int cyrorel_login_popup_listview = 2131230977;

        public static int cyrorel_login_popup_text = 2131230978;

        public static int cyrorel_main_login_button_amazon = 2131230979;

        public static int cyrorel_main_login_button_facebook = 2131230980;

        public static int cyrorel_main_login_button_google = 2131230981;

        public static int cyrorel_main_login_button_line = 2131230982;

        public static int cyrorel_main_login_button_login = 2131230983;

        public static int cyrorel_main_login_button_random_register = 2131230984;

        public static int cyrorel_main_login_button_register = 2131230985;

        public static int cyrorel_main_login_button_tap = 2131230986;

        public static int cyrorel_main_login_button_twitter = 2131230987;

        public static int cyrorel_main_login_button_vk = 2131230988;

        public static int cyrorel_main_login_layout_third = 2131230989;

        public static int cyrorel_main_login_text_other_login = 2131230990;

        public static int cyrorel_modify_pwd_button = 2131230992;

        public static int cyrorel_modify_pwd_input_new_pwd1 = 2131230993;

        public static int cyrorel_modify_pwd_input_new_pwd2 = 2131230994;

        public static int cyrorel_modify_pwd_input_old_pwd = 2131230995;

        public static int cyrorel_modify_pwd_text_account = 2131230996;

        public static int cyrorel_payment_dialog_button = 2131230997;

        public static int cyrorel_payment_dialog_button_close = 2131230998;

        public static int cyrorel_payment_dialog_input = 2131230999;

        public static int cyrorel_payment_dialog_text = 2131231000;

        public static int cyrorel_payment_imprest_button = 2131231001;

        public static int cyrorel_payment_order_button = 2131231002;

        public static int cyrorel_payment_order_text_number = 2131231003;

        public static int cyrorel_payment_order_text_price = 2131231004;

        public static int cyrorel_payment_order_text_product = 2131231005;

        public static int cyrorel_payment_order_text_remain = 2131231006;

        public static int cyrorel_payment_order_text_state = 2131231007;

        public static int cyrorel_payment_result_image = 2131231008;

        public static int cyrorel_payment_result_text = 2131231009;

        public static int cyrorel_payment_state_grid_view = 2131231010;

        public static int cyrorel_payment_state_text_select = 2131231011;

        public static int cyrorel_register_button_protocol = 2131231012;

        public static int cyrorel_register_button_register = 2131231013;

        public static int cyrorel_register_input_account = 2131231014;

        public static int cyrorel_register_input_button_delete = 2131231015;

        public static int cyrorel_register_input_pwd = 2131231016;

        public static int cyrorel_service_list_view = 2131231017;

        public static int cyrorel_state_payment_image = 2131231018;

        public static int cyrorel_state_payment_text = 2131231019;

        public static int cyrorel_title_button_back = 2131231020;

        public static int cyrorel_title_button_close = 2131231021;

        public static int cyrorel_title_text = 2131231022;

        public static int cyrorel_user_center_item_image = 2131231023;

        public static int cyrorel_user_center_item_image_right = 2131231024;

        public static int cyrorel_user_center_item_layout = 2131231025;

        public static int cyrorel_user_center_item_text = 2131231026;

        public static int cyrorel_user_center_item_text2 = 2131231027;

        public static int cyrorel_user_center_list_view = 2131231028;

        public static int cyrorel_webview = 2131231029;
    }

    public static final class layout {
        private layout() {}

        public static int cyrorel_109_bind_account_activity = 2131427384;

        public static int cyrorel_109_forget_pwd_activity = 2131427385;

        public static int cyrorel_109_login_activity = 2131427386;

        public static int cyrorel_109_login_main_activity = 2131427387;

        public static int cyrorel_109_modify_pwd_activity = 2131427388;

        public static int cyrorel_109_register_activity = 2131427389;

        public static int cyrorel_38_login_main_activity_v1 = 2131427390;

        public static int cyrorel_bind_account2_activity = 2131427392;

        public static int cyrorel_bind_account_activity = 2131427393;

        public static int cyrorel_bind_email_activity = 2131427394;

        public static int cyrorel_bind_mobile_activity = 2131427395;

        public static int cyrorel_bind_mobile_change_activity = 2131427396;

        public static int cyrorel_black_dialog_activity = 2131427397;

        public static int cyrorel_floatview = 2131427398;

        public static int cyrorel_forget_pwd2_activity = 2131427399;

        public static int cyrorel_forget_pwd_activity = 2131427400;

        public static int cyrorel_login_activity = 2131427401;

        public static int cyrorel_login_change_activity = 2131427402;

        public static int cyrorel_login_main_activity = 2131427403;

        public static int cyrorel_login_main_activity_amazon = 2131427404;

        public static int cyrorel_login_main_activity_line = 2131427405;

        public static int cyrorel_login_main_activity_v1 = 2131427406;

        public static int cyrorel_login_main_activity_v2 = 2131427407;

        public static int cyrorel_login_main_activity_v3 = 2131427408;

        public static int cyrorel_login_main_official = 2131427409;

        public static int cyrorel_login_popup_item = 2131427410;

        public static int cyrorel_login_popup_layout = 2131427411;

        public static int cyrorel_modify_pwd_activity = 2131427412;

        public static int cyrorel_my_alert_dialog = 2131427413;

        public static int cyrorel_payment_order_activity = 2131427414;

        public static int cyrorel_payment_pwd_dialog = 2131427415;

        public static int cyrorel_payment_result_activity = 2131427416;

        public static int cyrorel_payment_state_activity = 2131427417;

        public static int cyrorel_payment_state_item = 2131427418;

        public static int cyrorel_progress = 2131427419;

        public static int cyrorel_register_activity = 2131427420;

        public static int cyrorel_service_activity = 2131427421;

        public static int cyrorel_user_center_activity = 2131427422;

        public static int cyrorel_user_center_item = 2131427423;

        public static int cyrorel_vk_s_login_main_activity = 2131427424;

        public static int cyrorel_webview_activity = 2131427425;
    }

    public static final class string {
        private string() {}

        public static int cyrorel_109_account_invalid1 = 2131624039;

        public static int cyrorel_109_account_invalid2 = 2131624040;

        public static int cyrorel_109_account_invalid3 = 2131624041;

        public static int cyrorel_109_account_invalid4 = 2131624042;

        public static int cyrorel_109_account_invalid5 = 2131624043;

        public static int cyrorel_109_account_invalid6 = 2131624044;

        public static int cyrorel_109_account_invalid7 = 2131624045;

        public static int cyrorel_109_account_invalid8 = 2131624046;

        public static int cyrorel_109_account_invalid_email = 2131624047;

        public static int cyrorel_109_account_invalid_head = 2131624048;

        public static int cyrorel_109_account_invalid_length = 2131624049;

        public static int cyrorel_109_account_invalid_letter = 2131624050;

        public static int cyrorel_109_bind_account_button = 2131624051;

        public static int cyrorel_109_bind_account_button2 = 2131624052;

        public static int cyrorel_109_bind_account_input_account = 2131624053;

        public static int cyrorel_109_bind_account_input_pwd = 2131624054;

        public static int cyrorel_109_bind_account_order_text = 2131624055;

        public static int cyrorel_109_bind_account_title = 2131624056;

        public static int cyrorel_109_bind_button = 2131624057;

        public static int cyrorel_109_bind_button_captcha = 2131624058;

        public static int cyrorel_109_bind_button_change = 2131624059;

        public static int cyrorel_109_bind_email_already = 2131624060;

        public static int cyrorel_109_bind_email_input = 2131624061;

        public static int cyrorel_109_bind_email_title = 2131624062;

        public static int cyrorel_109_bind_input_captcha = 2131624063;

        public static int cyrorel_109_bind_mobile_already = 2131624064;

        public static int cyrorel_109_bind_mobile_input = 2131624065;

        public static int cyrorel_109_bind_mobile_is_random_prompt = 2131624066;

        public static int cyrorel_109_bind_mobile_title = 2131624067;

        public static int cyrorel_109_bind_send_ok = 2131624068;

        public static int cyrorel_109_bind_text_not_bind = 2131624069;

        public static int cyrorel_109_black_dialog_button_change = 2131624070;

        public static int cyrorel_109_black_dialog_button_update = 2131624071;

        public static int cyrorel_109_black_dialog_change_text1 = 2131624072;

        public static int cyrorel_109_black_dialog_change_text2 = 2131624073;

        public static int cyrorel_109_black_dialog_update_text1 = 2131624074;

        public static int cyrorel_109_black_dialog_update_text2 = 2131624075;

        public static int cyrorel_109_config_register_protocol = 2131624076;

        public static int cyrorel_109_config_service = 2131624077;

        public static int cyrorel_109_error = 2131624078;

        public static int cyrorel_109_error_201001 = 2131624079;

        public static int cyrorel_109_error_201002 = 2131624080;

        public static int cyrorel_109_error_201003 = 2131624081;

        public static int cyrorel_109_error_201010 = 2131624082;

        public static int cyrorel_109_error_201012 = 2131624083;

        public static int cyrorel_109_error_201014 = 2131624084;

        public static int cyrorel_109_error_201015 = 2131624085;

        public static int cyrorel_109_error_201016 = 2131624086;

        public static int cyrorel_109_error_201017 = 2131624087;

        public static int cyrorel_109_error_201018 = 2131624088;

        public static int cyrorel_109_error_201019 = 2131624089;

        public static int cyrorel_109_error_to_bind_email_page = 2131624090;

        public static int cyrorel_109_error_to_modify_pwd_page = 2131624091;

        public static int cyrorel_109_feedback_confirm = 2131624092;

        public static int cyrorel_109_feedback_retry = 2131624093;

        public static int cyrorel_109_feedback_text_fail_content = 2131624094;

        public static int cyrorel_109_feedback_text_success_content = 2131624095;

        public static int cyrorel_109_feedback_title = 2131624096;

        public static int cyrorel_109_float_alert_cancel = 2131624097;

        public static int cyrorel_109_float_alert_hide = 2131624098;

        public static int cyrorel_109_float_text1 = 2131624099;

        public static int cyrorel_109_float_text2 = 2131624100;

        public static int cyrorel_109_float_text3 = 2131624101;

        public static int cyrorel_109_float_text_fb = 2131624102;

        public static int cyrorel_109_float_text_hide = 2131624103;

        public static int cyrorel_109_float_text_user_center = 2131624104;

        public static int cyrorel_109_forget_pwd_button1 = 2131624105;

        public static int cyrorel_109_forget_pwd_button2 = 2131624106;

        public static int cyrorel_109_forget_pwd_button_check = 2131624107;

        public static int cyrorel_109_forget_pwd_button_send = 2131624108;

        public static int cyrorel_109_forget_pwd_error_can_not_use = 2131624109;

        public static int cyrorel_109_forget_pwd_input_account = 2131624110;

        public static int cyrorel_109_forget_pwd_input_captcha = 2131624111;

        public static int cyrorel_109_forget_pwd_input_pwd = 2131624112;

        public static int cyrorel_109_forget_pwd_input_pwd_repeat = 2131624113;

        public static int cyrorel_109_forget_pwd_send_ok = 2131624114;

        public static int cyrorel_109_forget_pwd_text_email = 2131624115;

        public static int cyrorel_109_forget_pwd_text_mobile = 2131624116;

        public static int cyrorel_109_forget_pwd_text_title = 2131624117;

        public static int cyrorel_109_forget_pwd_title = 2131624118;

        public static int cyrorel_109_google_subs_role_change = 2131624119;

        public static int cyrorel_109_http_connect_error = 2131624120;

        public static int cyrorel_109_http_connect_time_out_error = 2131624121;

        public static int cyrorel_109_http_error = 2131624122;

        public static int cyrorel_109_http_ok = 2131624123;

        public static int cyrorel_109_http_out_of_memory = 2131624124;

        public static int cyrorel_109_http_response_error = 2131624125;

        public static int cyrorel_109_login_alert_text_cancel = 2131624126;

        public static int cyrorel_109_login_alert_text_delete = 2131624127;

        public static int cyrorel_109_login_alert_text_message = 2131624128;

        public static int cyrorel_109_login_button = 2131624129;

        public static int cyrorel_109_login_button_forget_pwd = 2131624130;

        public static int cyrorel_109_login_button_other = 2131624131;

        public static int cyrorel_109_login_input_account = 2131624132;

        public static int cyrorel_109_login_input_pwd = 2131624133;

        public static int cyrorel_109_login_text_random_account = 2131624134;

        public static int cyrorel_109_main_login_button_random = 2131624135;

        public static int cyrorel_109_main_login_button_register = 2131624136;

        public static int cyrorel_109_main_login_button_snail = 2131624137;

        public static int cyrorel_109_main_login_text_other_login = 2131624138;

        public static int cyrorel_109_main_login_text_snail_login = 2131624139;

        public static int cyrorel_109_modify_pwd_button = 2131624140;

        public static int cyrorel_109_modify_pwd_input_new_pwd1 = 2131624141;

        public static int cyrorel_109_modify_pwd_input_new_pwd2 = 2131624142;

        public static int cyrorel_109_modify_pwd_input_old_pwd = 2131624143;

        public static int cyrorel_109_modify_pwd_ok = 2131624144;

        public static int cyrorel_109_modify_pwd_text_account = 2131624145;

        public static int cyrorel_109_modify_pwd_title = 2131624146;

        public static int cyrorel_109_payment_alert_message = 2131624147;

        public static int cyrorel_109_payment_alert_service = 2131624148;

        public static int cyrorel_109_payment_alert_service_text = 2131624149;

        public static int cyrorel_109_payment_alert_service_text_account = 2131624150;

        public static int cyrorel_109_payment_alert_service_text_amazon = 2131624151;

        public static int cyrorel_109_payment_alert_service_text_google = 2131624152;

        public static int cyrorel_109_payment_alert_service_text_server = 2131624153;

        public static int cyrorel_109_payment_alert_service_text_snail = 2131624154;

        public static int cyrorel_109_payment_alert_service_text_time = 2131624155;

        public static int cyrorel_109_payment_alert_service_title = 2131624156;

        public static int cyrorel_109_payment_alert_try = 2131624157;

        public static int cyrorel_109_payment_dialog_button_ok = 2131624158;

        public static int cyrorel_109_payment_dialog_forget_pwd = 2131624159;

        public static int cyrorel_109_payment_dialog_msg_exit = 2131624160;

        public static int cyrorel_109_payment_dialog_msg_no_email = 2131624161;

        public static int cyrorel_109_payment_dialog_msg_no_money = 2131624162;

        public static int cyrorel_109_payment_dialog_msg_no_pwd = 2131624163;

        public static int cyrorel_109_payment_dialog_no = 2131624164;

        public static int cyrorel_109_payment_dialog_text_pwd_error = 2131624165;

        public static int cyrorel_109_payment_dialog_title = 2131624166;

        public static int cyrorel_109_payment_dialog_yes = 2131624167;

        public static int cyrorel_109_payment_fail = 2131624168;

        public static int cyrorel_109_payment_no_google_account = 2131624169;

        public static int cyrorel_109_payment_ok = 2131624170;

        public static int cyrorel_109_payment_order_account = 2131624171;

        public static int cyrorel_109_payment_order_btn2_text = 2131624172;

        public static int cyrorel_109_payment_order_button = 2131624173;

        public static int cyrorel_109_payment_order_currency = 2131624174;

        public static int cyrorel_109_payment_order_number = 2131624175;

        public static int cyrorel_109_payment_order_price = 2131624176;

        public static int cyrorel_109_payment_order_product = 2131624177;

        public static int cyrorel_109_payment_order_remain = 2131624178;

        public static int cyrorel_109_payment_order_state = 2131624179;

        public static int cyrorel_109_payment_order_title = 2131624180;

        public static int cyrorel_109_payment_result = 2131624181;

        public static int cyrorel_109_payment_state_select = 2131624182;

        public static int cyrorel_109_payment_state_title = 2131624183;

        public static int cyrorel_109_payment_webview_title = 2131624184;

        public static int cyrorel_109_permission_cancel = 2131624185;

        public static int cyrorel_109_permission_ok = 2131624186;

        public static int cyrorel_109_permission_setting = 2131624187;

        public static int cyrorel_109_permission_text = 2131624188;

        public static int cyrorel_109_permission_text2_contacts = 2131624189;

        public static int cyrorel_109_permission_text2_phone = 2131624190;

        public static int cyrorel_109_permission_text2_record = 2131624191;

        public static int cyrorel_109_permission_text2_storage = 2131624192;

        public static int cyrorel_109_permission_text_contacts = 2131624193;

        public static int cyrorel_109_permission_text_phone = 2131624194;

        public static int cyrorel_109_permission_text_record = 2131624195;

        public static int cyrorel_109_permission_text_storage = 2131624196;

        public static int cyrorel_109_pwd_invalid_easy = 2131624197;

        public static int cyrorel_109_pwd_invalid_length = 2131624198;

        public static int cyrorel_109_pwd_invalid_letter = 2131624199;

        public static int cyrorel_109_pwd_invalid_same_account = 2131624200;

        public static int cyrorel_109_pwd_invalid_same_old = 2131624201;

        public static int cyrorel_109_pwd_invalid_same_twice = 2131624202;

        public static int cyrorel_109_register_button = 2131624203;

        public static int cyrorel_109_register_input_account = 2131624204;

        public static int cyrorel_109_register_input_pwd = 2131624205;

        public static int cyrorel_109_register_protocol_text1 = 2131624206;

        public static int cyrorel_109_register_protocol_text2 = 2131624207;

        public static int cyrorel_109_register_protocol_text3 = 2131624208;

        public static int cyrorel_109_register_title = 2131624209;

        public static int cyrorel_109_service_text_email = 2131624210;

        public static int cyrorel_109_service_text_email_error = 2131624211;

        public static int cyrorel_109_service_title = 2131624212;

        public static int cyrorel_109_subs_role_change = 2131624213;

        public static int cyrorel_109_user_center_error_not_bind = 2131624214;

        public static int cyrorel_109_user_center_text_account = 2131624215;

        public static int cyrorel_109_user_center_text_email = 2131624216;

        public static int cyrorel_109_user_center_text_mobile = 2131624217;

        public static int cyrorel_109_user_center_text_protocol = 2131624218;

        public static int cyrorel_109_user_center_title = 2131624219;

        public static int cyrorel_109_web_pay_title = 2131624220;

        public static int cyrorel_account_invalid1 = 2131624221;

        public static int cyrorel_account_invalid2 = 2131624222;

        public static int cyrorel_account_invalid3 = 2131624223;

        public static int cyrorel_account_invalid4 = 2131624224;

        public static int cyrorel_account_invalid5 = 2131624225;

        public static int cyrorel_account_invalid6 = 2131624226;

        public static int cyrorel_account_invalid7 = 2131624227;

        public static int cyrorel_account_invalid8 = 2131624228;

        public static int cyrorel_account_invalid_email = 2131624229;

        public static int cyrorel_account_invalid_head = 2131624230;

        public static int cyrorel_account_invalid_length = 2131624231;

        public static int cyrorel_account_invalid_letter = 2131624232;

        public static int cyrorel_b_account_invalid1 = 2131624233;

        public static int cyrorel_b_account_invalid2 = 2131624234;

        public static int cyrorel_b_account_invalid3 = 2131624235;

        public static int cyrorel_b_account_invalid4 = 2131624236;

        public static int cyrorel_b_account_invalid5 = 2131624237;

        public static int cyrorel_b_account_invalid6 = 2131624238;

        public static int cyrorel_b_account_invalid7 = 2131624239;

        public static int cyrorel_b_account_invalid8 = 2131624240;

        public static int cyrorel_b_account_invalid_email = 2131624241;

        public static int cyrorel_b_account_invalid_head = 2131624242;

        public static int cyrorel_b_account_invalid_length = 2131624243;

        public static int cyrorel_b_account_invalid_letter = 2131624244;

        public static int cyrorel_b_bind_account_button = 2131624245;

        public static int cyrorel_b_bind_account_button2 = 2131624246;

        public static int cyrorel_b_bind_account_input_account = 2131624247;

        public static int cyrorel_b_bind_account_input_pwd = 2131624248;

        public static int cyrorel_b_bind_account_order_text = 2131624249;

        public static int cyrorel_b_bind_account_title = 2131624250;

        public static int cyrorel_b_bind_button = 2131624251;

        public static int cyrorel_b_bind_button_captcha = 2131624252;

        public static int cyrorel_b_bind_button_change = 2131624253;

        public static int cyrorel_b_bind_email_already = 2131624254;

        public static int cyrorel_b_bind_email_input = 2131624255;

        public static int cyrorel_b_bind_email_title = 2131624256;

        public static int cyrorel_b_bind_input_captcha = 2131624257;

        public static int cyrorel_b_bind_mobile_already = 2131624258;

        public static int cyrorel_b_bind_mobile_input = 2131624259;

        public static int cyrorel_b_bind_mobile_is_random_prompt = 2131624260;

        public static int cyrorel_b_bind_mobile_title = 2131624261;

        public static int cyrorel_b_bind_send_ok = 2131624262;

        public static int cyrorel_b_bind_text_not_bind = 2131624263;

        public static int cyrorel_b_black_dialog_button_change = 2131624264;

        public static int cyrorel_b_black_dialog_button_update = 2131624265;

        public static int cyrorel_b_black_dialog_change_text1 = 2131624266;

        public static int cyrorel_b_black_dialog_change_text2 = 2131624267;

        public static int cyrorel_b_black_dialog_update_text1 = 2131624268;

        public static int cyrorel_b_black_dialog_update_text2 = 2131624269;

        public static int cyrorel_b_error = 2131624270;

        public static int cyrorel_b_error_201001 = 2131624271;

        public static int cyrorel_b_error_201002 = 2131624272;

        public static int cyrorel_b_error_201003 = 2131624273;

        public static int cyrorel_b_error_201010 = 2131624274;

        public static int cyrorel_b_error_201012 = 2131624275;

        public static int cyrorel_b_error_201014 = 2131624276;

        public static int cyrorel_b_error_201015 = 2131624277;

        public static int cyrorel_b_error_201016 = 2131624278;

        public static int cyrorel_b_error_201017 = 2131624279;

        public static int cyrorel_b_error_201018 = 2131624280;

        public static int cyrorel_b_error_201019 = 2131624281;

        public static int cyrorel_b_error_52024 = 2131624282;

        public static int cyrorel_b_feedback_confirm = 2131624283;

        public static int cyrorel_b_feedback_retry = 2131624284;

        public static int cyrorel_b_feedback_text_fail_content = 2131624285;

        public static int cyrorel_b_feedback_text_success_content = 2131624286;

        public static int cyrorel_b_feedback_title = 2131624287;

        public static int cyrorel_b_float_alert_cancel = 2131624288;

        public static int cyrorel_b_float_alert_hide = 2131624289;

        public static int cyrorel_b_float_text1 = 2131624290;

        public static int cyrorel_b_float_text2 = 2131624291;

        public static int cyrorel_b_float_text3 = 2131624292;

        public static int cyrorel_b_float_text_hide = 2131624293;

        public static int cyrorel_b_float_text_user_center = 2131624294;

        public static int cyrorel_b_forget_pwd_button1 = 2131624295;

        public static int cyrorel_b_forget_pwd_button2 = 2131624296;

        public static int cyrorel_b_forget_pwd_button_check = 2131624297;

        public static int cyrorel_b_forget_pwd_button_send = 2131624298;

        public static int cyrorel_b_forget_pwd_error_can_not_use = 2131624299;

        public static int cyrorel_b_forget_pwd_input_account = 2131624300;

        public static int cyrorel_b_forget_pwd_input_captcha = 2131624301;

        public static int cyrorel_b_forget_pwd_input_pwd = 2131624302;

        public static int cyrorel_b_forget_pwd_input_pwd_repeat = 2131624303;

        public static int cyrorel_b_forget_pwd_send_ok = 2131624304;

        public static int cyrorel_b_forget_pwd_text_email = 2131624305;

        public static int cyrorel_b_forget_pwd_text_mobile = 2131624306;

        public static int cyrorel_b_forget_pwd_text_title = 2131624307;

        public static int cyrorel_b_forget_pwd_title = 2131624308;

        public static int cyrorel_b_google_subs_role_change = 2131624309;

        public static int cyrorel_b_http_connect_error = 2131624310;

        public static int cyrorel_b_http_connect_time_out_error = 2131624311;

        public static int cyrorel_b_http_error = 2131624312;

        public static int cyrorel_b_http_ok = 2131624313;

        public static int cyrorel_b_http_out_of_memory = 2131624314;

        public static int cyrorel_b_http_response_error = 2131624315;

        public static int cyrorel_b_login_alert_text_cancel = 2131624316;

        public static int cyrorel_b_login_alert_text_delete = 2131624317;

        public static int cyrorel_b_login_alert_text_message = 2131624318;

        public static int cyrorel_b_login_button = 2131624319;

        public static int cyrorel_b_login_button_forget_pwd = 2131624320;

        public static int cyrorel_b_login_button_other = 2131624321;

        public static int cyrorel_b_login_input_account = 2131624322;

        public static int cyrorel_b_login_input_pwd = 2131624323;

        public static int cyrorel_b_login_text_random_account = 2131624324;

        public static int cyrorel_b_main_login_button_random = 2131624325;

        public static int cyrorel_b_main_login_button_register = 2131624326;

        public static int cyrorel_b_main_login_button_snail = 2131624327;

        public static int cyrorel_b_main_login_text_other_login = 2131624328;

        public static int cyrorel_b_main_login_text_snail_login = 2131624329;

        public static int cyrorel_b_modify_pwd_button = 2131624330;

        public static int cyrorel_b_modify_pwd_input_new_pwd1 = 2131624331;

        public static int cyrorel_b_modify_pwd_input_new_pwd2 = 2131624332;

        public static int cyrorel_b_modify_pwd_input_old_pwd = 2131624333;

        public static int cyrorel_b_modify_pwd_ok = 2131624334;

        public static int cyrorel_b_modify_pwd_text_account = 2131624335;

        public static int cyrorel_b_modify_pwd_title = 2131624336;

        public static int cyrorel_b_payment_alert_message = 2131624337;

        public static int cyrorel_b_payment_alert_service = 2131624338;

        public static int cyrorel_b_payment_alert_service_text = 2131624339;

        public static int cyrorel_b_payment_alert_service_text_account = 2131624340;

        public static int cyrorel_b_payment_alert_service_text_amazon = 2131624341;

        public static int cyrorel_b_payment_alert_service_text_google = 2131624342;

        public static int cyrorel_b_payment_alert_service_text_server = 2131624343;

        public static int cyrorel_b_payment_alert_service_text_snail = 2131624344;

        public static int cyrorel_b_payment_alert_service_text_time = 2131624345;

        public static int cyrorel_b_payment_alert_service_title = 2131624346;

        public static int cyrorel_b_payment_alert_try = 2131624347;

        public static int cyrorel_b_payment_dialog_button_ok = 2131624348;

        public static int cyrorel_b_payment_dialog_forget_pwd = 2131624349;

        public static int cyrorel_b_payment_dialog_msg_exit = 2131624350;

        public static int cyrorel_b_payment_dialog_msg_no_email = 2131624351;

        public static int cyrorel_b_payment_dialog_msg_no_money = 2131624352;

        public static int cyrorel_b_payment_dialog_msg_no_pwd = 2131624353;

        public static int cyrorel_b_payment_dialog_no = 2131624354;

        public static int cyrorel_b_payment_dialog_title = 2131624355;

        public static int cyrorel_b_payment_dialog_yes = 2131624356;

        public static int cyrorel_b_payment_fail = 2131624357;

        public static int cyrorel_b_payment_no_google_account = 2131624358;

        public static int cyrorel_b_payment_ok = 2131624359;

        public static int cyrorel_b_payment_order_account = 2131624360;

        public static int cyrorel_b_payment_order_btn2_text = 2131624361;

        public static int cyrorel_b_payment_order_button = 2131624362;

        public static int cyrorel_b_payment_order_number = 2131624363;

        public static int cyrorel_b_payment_order_price = 2131624364;

        public static int cyrorel_b_payment_order_product = 2131624365;

        public static int cyrorel_b_payment_order_remain = 2131624366;

        public static int cyrorel_b_payment_order_state = 2131624367;

        public static int cyrorel_b_payment_order_title = 2131624368;

        public static int cyrorel_b_payment_result = 2131624369;

        public static int cyrorel_b_payment_state_select = 2131624370;

        public static int cyrorel_b_payment_state_title = 2131624371;

        public static int cyrorel_b_payment_webview_title = 2131624372;

        public static int cyrorel_b_permission_cancel = 2131624373;

        public static int cyrorel_b_permission_ok = 2131624374;

        public static int cyrorel_b_permission_setting = 2131624375;

        public static int cyrorel_b_permission_text = 2131624376;

        public static int cyrorel_b_permission_text2_100_storage = 2131624377;

        public static int cyrorel_b_permission_text2_contacts = 2131624378;

        public static int cyrorel_b_permission_text2_phone = 2131624379;

        public static int cyrorel_b_permission_text2_record = 2131624380;

        public static int cyrorel_b_permission_text2_storage = 2131624381;

        public static int cyrorel_b_permission_text_contacts = 2131624382;

        public static int cyrorel_b_permission_text_phone = 2131624383;

        public static int cyrorel_b_permission_text_record = 2131624384;

        public static int cyrorel_b_permission_text_storage = 2131624385;

        public static int cyrorel_b_pwd_invalid_easy = 2131624386;

        public static int cyrorel_b_pwd_invalid_length = 2131624387;

        public static int cyrorel_b_pwd_invalid_letter = 2131624388;

        public static int cyrorel_b_pwd_invalid_same_account = 2131624389;

        public static int cyrorel_b_pwd_invalid_same_old = 2131624390;

        public static int cyrorel_b_pwd_invalid_same_twice = 2131624391;

        public static int cyrorel_b_register_button = 2131624392;

        public static int cyrorel_b_register_input_account = 2131624393;

        public static int cyrorel_b_register_input_pwd = 2131624394;

        public static int cyrorel_b_register_protocol_text1 = 2131624395;

        public static int cyrorel_b_register_protocol_text2 = 2131624396;

        public static int cyrorel_b_register_protocol_text3 = 2131624397;

        public static int cyrorel_b_register_protocol_text4 = 2131624398;

        public static int cyrorel_b_register_title = 2131624399;

        public static int cyrorel_b_service_text_email = 2131624400;

        public static int cyrorel_b_service_text_email_error = 2131624401;

        public static int cyrorel_b_service_title = 2131624402;

        public static int cyrorel_b_tz_register = 2131624403;

        public static int cyrorel_b_user_center_error_not_bind = 2131624404;

        public static int cyrorel_b_user_center_text_account = 2131624405;

        public static int cyrorel_b_user_center_text_email = 2131624406;

        public static int cyrorel_b_user_center_text_mobile = 2131624407;

        public static int cyrorel_b_user_center_text_protocol = 2131624408;

        public static int cyrorel_b_user_center_title = 2131624409;

        public static int cyrorel_b_web_pay_title = 2131624410;

        public static int cyrorel_bind_account_button = 2131624411;

        public static int cyrorel_bind_account_button2 = 2131624412;

        public static int cyrorel_bind_account_input_account = 2131624413;

        public static int cyrorel_bind_account_input_pwd = 2131624414;

        public static int cyrorel_bind_account_order_text = 2131624415;

        public static int cyrorel_bind_account_title = 2131624416;

        public static int cyrorel_bind_button = 2131624417;

        public static int cyrorel_bind_button_captcha = 2131624418;

        public static int cyrorel_bind_button_change = 2131624419;

        public static int cyrorel_bind_email_already = 2131624420;

        public static int cyrorel_bind_email_input = 2131624421;

        public static int cyrorel_bind_email_title = 2131624422;

        public static int cyrorel_bind_input_captcha = 2131624423;

        public static int cyrorel_bind_mobile_already = 2131624424;

        public static int cyrorel_bind_mobile_input = 2131624425;

        public static int cyrorel_bind_mobile_is_random_prompt = 2131624426;

        public static int cyrorel_bind_mobile_title = 2131624427;

        public static int cyrorel_bind_send_ok = 2131624428;

        public static int cyrorel_bind_text_not_bind = 2131624429;

        public static int cyrorel_black_dialog_button_change = 2131624430;

        public static int cyrorel_black_dialog_button_update = 2131624431;

        public static int cyrorel_black_dialog_change_text1 = 2131624432;

        public static int cyrorel_black_dialog_change_text2 = 2131624433;

        public static int cyrorel_black_dialog_update_text1 = 2131624434;

        public static int cyrorel_black_dialog_update_text2 = 2131624435;

        public static int cyrorel_error = 2131624437;

        public static int cyrorel_error_201001 = 2131624438;

        public static int cyrorel_error_201002 = 2131624439;

        public static int cyrorel_error_201003 = 2131624440;

        public static int cyrorel_error_201010 = 2131624441;

        public static int cyrorel_error_201012 = 2131624442;

        public static int cyrorel_error_201014 = 2131624443;

        public static int cyrorel_error_201015 = 2131624444;

        public static int cyrorel_error_201016 = 2131624445;

        public static int cyrorel_error_201017 = 2131624446;

        public static int cyrorel_error_201018 = 2131624447;

        public static int cyrorel_error_201019 = 2131624448;

        public static int cyrorel_error_to_bind_email_page = 2131624449;

        public static int cyrorel_error_to_modify_pwd_page = 2131624450;

        public static int cyrorel_feedback_confirm = 2131624451;

        public static int cyrorel_feedback_retry = 2131624452;

        public static int cyrorel_feedback_text_fail_content = 2131624453;

        public static int cyrorel_feedback_text_success_content = 2131624454;

        public static int cyrorel_feedback_title = 2131624455;

        public static int cyrorel_float_alert_cancel = 2131624456;

        public static int cyrorel_float_alert_hide = 2131624457;

        public static int cyrorel_float_text1 = 2131624458;

        public static int cyrorel_float_text2 = 2131624459;

        public static int cyrorel_float_text3 = 2131624460;

        public static int cyrorel_float_text_fb = 2131624461;

        public static int cyrorel_float_text_hide = 2131624462;

        public static int cyrorel_float_text_user_center = 2131624463;

        public static int cyrorel_forget_pwd_button1 = 2131624464;

        public static int cyrorel_forget_pwd_button2 = 2131624465;

        public static int cyrorel_forget_pwd_button_check = 2131624466;

        public static int cyrorel_forget_pwd_button_send = 2131624467;

        public static int cyrorel_forget_pwd_error_can_not_use = 2131624468;

        public static int cyrorel_forget_pwd_input_account = 2131624469;

        public static int cyrorel_forget_pwd_input_captcha = 2131624470;

        public static int cyrorel_forget_pwd_input_pwd = 2131624471;

        public static int cyrorel_forget_pwd_input_pwd_repeat = 2131624472;

        public static int cyrorel_forget_pwd_send_ok = 2131624473;

        public static int cyrorel_forget_pwd_text_email = 2131624474;

        public static int cyrorel_forget_pwd_text_mobile = 2131624475;

        public static int cyrorel_forget_pwd_text_title = 2131624476;

        public static int cyrorel_forget_pwd_title = 2131624477;

        public static int cyrorel_google_subs_role_change = 2131624478;

        public static int cyrorel_http_connect_error = 2131624479;

        public static int cyrorel_http_connect_time_out_error = 2131624480;

        public static int cyrorel_http_error = 2131624481;

        public static int cyrorel_http_ok = 2131624482;

        public static int cyrorel_http_out_of_memory = 2131624483;

        public static int cyrorel_http_response_error = 2131624484;

        public static int cyrorel_login_alert_text_cancel = 2131624485;

        public static int cyrorel_login_alert_text_delete = 2131624486;

        public static int cyrorel_login_alert_text_message = 2131624487;

        public static int cyrorel_login_button = 2131624488;

        public static int cyrorel_login_button_forget_pwd = 2131624489;

        public static int cyrorel_login_button_other = 2131624490;

        public static int cyrorel_login_input_account = 2131624491;

        public static int cyrorel_login_input_pwd = 2131624492;

        public static int cyrorel_login_text_random_account = 2131624493;

        public static int cyrorel_main_login_button_random = 2131624494;

        public static int cyrorel_main_login_button_register = 2131624495;

        public static int cyrorel_main_login_button_snail = 2131624496;

        public static int cyrorel_main_login_text_other_login = 2131624497;

        public static int cyrorel_main_login_text_snail_login = 2131624498;

        public static int cyrorel_modify_pwd_button = 2131624499;

        public static int cyrorel_modify_pwd_input_new_pwd1 = 2131624500;

        public static int cyrorel_modify_pwd_input_new_pwd2 = 2131624501;

        public static int cyrorel_modify_pwd_input_old_pwd = 2131624502;

        public static int cyrorel_modify_pwd_ok = 2131624503;

        public static int cyrorel_modify_pwd_text_account = 2131624504;

        public static int cyrorel_modify_pwd_title = 2131624505;

        public static int cyrorel_payment_alert_message = 2131624507;

        public static int cyrorel_payment_alert_service = 2131624508;

        public static int cyrorel_payment_alert_service_text = 2131624509;

        public static int cyrorel_payment_alert_service_text_account = 2131624510;

        public static int cyrorel_payment_alert_service_text_amazon = 2131624511;

        public static int cyrorel_payment_alert_service_text_google = 2131624512;

        public static int cyrorel_payment_alert_service_text_server = 2131624513;

        public static int cyrorel_payment_alert_service_text_snail = 2131624514;

        public static int cyrorel_payment_alert_service_text_time = 2131624515;

        public static int cyrorel_payment_alert_service_title = 2131624516;

        public static int cyrorel_payment_alert_try = 2131624517;

        public static int cyrorel_payment_dialog_button_ok = 2131624518;

        public static int cyrorel_payment_dialog_forget_pwd = 2131624519;

        public static int cyrorel_payment_dialog_msg_exit = 2131624520;

        public static int cyrorel_payment_dialog_msg_no_email = 2131624521;

        public static int cyrorel_payment_dialog_msg_no_money = 2131624522;

        public static int cyrorel_payment_dialog_msg_no_pwd = 2131624523;

        public static int cyrorel_payment_dialog_no = 2131624524;

        public static int cyrorel_payment_dialog_text_pwd_error = 2131624525;

        public static int cyrorel_payment_dialog_title = 2131624526;

        public static int cyrorel_payment_dialog_yes = 2131624527;

        public static int cyrorel_payment_fail = 2131624528;

        public static int cyrorel_payment_no_google_account = 2131624529;

        public static int cyrorel_payment_ok = 2131624530;

        public static int cyrorel_payment_order_account = 2131624531;

        public static int cyrorel_payment_order_btn2_text = 2131624532;

        public static int cyrorel_payment_order_button = 2131624533;

        public static int cyrorel_payment_order_currency = 2131624534;

        public static int cyrorel_payment_order_number = 2131624535;

        public static int cyrorel_payment_order_price = 2131624536;

        public static int cyrorel_payment_order_product = 2131624537;

        public static int cyrorel_payment_order_remain = 2131624538;

        public static int cyrorel_payment_order_state = 2131624539;

        public static int cyrorel_payment_order_title = 2131624540;

        public static int cyrorel_payment_result = 2131624541;

        public static int cyrorel_payment_state_select = 2131624542;

        public static int cyrorel_payment_state_title = 2131624543;

        public static int cyrorel_payment_webview_title = 2131624544;

        public static int cyrorel_permission_cancel = 2131624545;

        public static int cyrorel_permission_ok = 2131624546;

        public static int cyrorel_permission_setting = 2131624547;

        public static int cyrorel_permission_text = 2131624548;

        public static int cyrorel_permission_text2_contacts = 2131624549;

        public static int cyrorel_permission_text2_phone = 2131624550;

        public static int cyrorel_permission_text2_record = 2131624551;

        public static int cyrorel_permission_text2_storage = 2131624552;

        public static int cyrorel_permission_text_contacts = 2131624553;

        public static int cyrorel_permission_text_phone = 2131624554;

        public static int cyrorel_permission_text_record = 2131624555;

        public static int cyrorel_permission_text_storage = 2131624556;

        public static int cyrorel_pwd_invalid_easy = 2131624557;

        public static int cyrorel_pwd_invalid_length = 2131624558;

        public static int cyrorel_pwd_invalid_letter = 2131624559;

        public static int cyrorel_pwd_invalid_same_account = 2131624560;

        public static int cyrorel_pwd_invalid_same_old = 2131624561;

        public static int cyrorel_pwd_invalid_same_twice = 2131624562;

        public static int cyrorel_register_button = 2131624563;

        public static int cyrorel_register_input_account = 2131624564;

        public static int cyrorel_register_input_pwd = 2131624565;

        public static int cyrorel_register_protocol_text1 = 2131624566;

        public static int cyrorel_register_protocol_text2 = 2131624567;

        public static int cyrorel_register_protocol_text3 = 2131624568;

        public static int cyrorel_register_title = 2131624569;

        public static int cyrorel_service_text_email = 2131624570;

        public static int cyrorel_service_text_email_error = 2131624571;

        public static int cyrorel_service_title = 2131624572;

        public static int cyrorel_user_center_error_not_bind = 2131624573;

        public static int cyrorel_user_center_text_account = 2131624574;

        public static int cyrorel_user_center_text_email = 2131624575;

        public static int cyrorel_user_center_text_mobile = 2131624576;

        public static int cyrorel_user_center_text_protocol = 2131624577;

        public static int cyrorel_user_center_title = 2131624578;

        public static int cyrorel_web_pay_title = 2131624579;
    }

    public static final class style {
        private style() {}

        public static int Theme_DialogActivity = 2131689751;

        public static int Theme_Transparent = 2131689752;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2131820545;
    }
}
