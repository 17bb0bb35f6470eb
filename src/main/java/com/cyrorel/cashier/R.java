package com.cyrorel.cashier;

public final class R {
   private R() {}

   public static final class color {
      public static int button_green_click = 2131034155;
      public static int button_green_normal = 2131034156;
      public static int sc_actionbar_title_text_color = 2131034194;
      public static int sc_bg_Translucent_color = 2131034195;
      public static int sc_common_text_color = 2131034196;
      public static int sc_freestore_main_color = 2131034197;
      public static int sc_freestore_text_color = 2131034198;
      public static int sc_layout_background_color = 2131034199;
      public static int sc_main_divider_color = 2131034200;
      public static int sc_text_button_pay_color = 2131034201;
      public static int sc_text_hint_color = 2131034202;
      public static int sc_text_title_color = 2131034203;
      public static int sc_view_background_color_white = 2131034204;

      private color() {}
   }

   public static final class dimen {
      public static int sc_actionbar_text_size_title = 2131099762;
      public static int sc_text_size_common = 2131099763;
      public static int sc_text_size_result_order_title = 2131099764;
      public static int sc_text_size_result_title = 2131099765;
      public static int sc_text_size_small = 2131099766;

      private dimen() {}
   }

   public static final class drawable {
      public static int snail_billing_back_layout_bg = 2131165285;
      public static int snail_billing_back_layout_down = 2131165286;
      public static int snail_billing_back_up = 2131165287;
      public static int snail_billing_fillet_btn_green_bg = 2131165288;
      public static int snail_billing_logo = 2131165289;
      public static int snail_billing_pay_no_icon = 2131165290;
      public static int snail_billing_pay_normal = 2131165291;
      public static int snail_billing_pay_paypal = 2131165292;
      public static int snail_billing_pay_paypal_normal = 2131165293;
      public static int snail_billing_pay_paypal_select = 2131165294;
      public static int snail_billing_pay_xsolla = 2131165295;
      public static int snail_billing_payment_result_fail = 2131165296;
      public static int snail_billing_payment_result_ok = 2131165297;
      public static int snail_billing_payment_result_wait = 2131165298;
      public static int snail_billing_platform_bg = 2131165299;
      public static int snail_billing_platform_confirm_bg = 2131165300;

      private drawable() {}
   }

   public static final class id {
      public static int snail_billing_bar_click = 2131230874;
      public static int snail_billing_bar_rl = 2131230875;
      public static int snail_billing_bar_title = 2131230876;
      public static int snail_billing_card_snail_rootview = 2131230877;
      public static int snail_billing_cashier_base_framelayout = 2131230878;
      public static int snail_billing_finish_pay_btn = 2131230879;
      public static int snail_billing_limit_tv = 2131230880;
      public static int snail_billing_payment_button = 2131230881;
      public static int snail_billing_payment_webview = 2131230882;
      public static int snail_billing_payment_webview_button = 2131230883;
      public static int snail_billing_result_image_center = 2131230884;
      public static int snail_billing_result_text_center = 2131230885;
      public static int snail_billing_result_text_money = 2131230886;
      public static int snail_billing_result_text_name = 2131230887;
      public static int snail_billing_result_text_order = 2131230888;
      public static int snail_billing_result_text_tick = 2131230889;
      public static int snail_billing_result_text_time = 2131230890;
      public static int snail_billing_state_grid_view = 2131230891;
      public static int snail_billing_state_ll_pay_info = 2131230892;
      public static int snail_billing_state_payment_image = 2131230893;
      public static int snail_billing_state_payment_text = 2131230894;
      public static int snail_billing_state_text_money = 2131230895;
      public static int snail_billing_state_text_name = 2131230896;
      public static int snail_billing_state_text_order = 2131230897;
      public static int snail_billing_title_button_back = 2131230898;
      public static int snail_billing_type_tv = 2131230899;
      public static int snail_cashier_state_layout = 2131230900;

      private id() {}
   }

   public static final class layout {
      public static int snail_cashier_actionbar_state = 2131427377;
      public static int snail_cashier_activity_frame = 2131427378;
      public static int snail_cashier_activity_frame_dialog = 2131427379;
      public static int snail_cashier_activity_result = 2131427380;
      public static int snail_cashier_activity_state = 2131427381;
      public static int snail_cashier_activity_webview = 2131427382;
      public static int snail_cashier_item_state = 2131427383;

      private layout() {}
   }

   public static final class string {
      public static int snail_billing_error_code_10001 = 2131623979;
      public static int snail_billing_error_code_10002 = 2131623980;
      public static int snail_billing_error_code_1083 = 2131623981;
      public static int snail_billing_error_code_13105 = 2131623982;
      public static int snail_billing_error_code_13106 = 2131623983;
      public static int snail_billing_error_code_13112 = 2131623984;
      public static int snail_billing_error_code_13120 = 2131623985;
      public static int snail_billing_error_code_13126 = 2131623986;
      public static int snail_billing_error_code_14101 = 2131623987;
      public static int snail_billing_error_code_20110 = 2131623988;
      public static int snail_billing_error_code_410002 = 2131623989;
      public static int snail_billing_error_code_52002 = 2131623990;
      public static int snail_billing_error_code_52003 = 2131623991;
      public static int snail_billing_error_code_52004 = 2131623992;
      public static int snail_billing_error_code_52008 = 2131623993;
      public static int snail_billing_error_code_52065 = 2131623994;
      public static int snail_billing_error_code_52079 = 2131623995;
      public static int snail_billing_error_code_54066 = 2131623996;
      public static int snail_billing_error_code_54067 = 2131623997;
      public static int snail_billing_error_code_54069 = 2131623998;
      public static int snail_billing_error_code_54070 = 2131623999;
      public static int snail_billing_error_code_56001 = 2131624000;
      public static int snail_billing_error_code_56002 = 2131624001;
      public static int snail_billing_error_code_56003 = 2131624002;
      public static int snail_billing_error_code_56004 = 2131624003;
      public static int snail_billing_error_code_56005 = 2131624004;
      public static int snail_billing_error_code_56006 = 2131624005;
      public static int snail_billing_error_code_56008 = 2131624006;
      public static int snail_billing_error_code_56099 = 2131624007;
      public static int snail_billing_error_code_56103 = 2131624008;
      public static int snail_billing_error_code_56105 = 2131624009;
      public static int snail_billing_error_code_56107 = 2131624010;
      public static int snail_billing_error_code_unknown = 2131624011;
      public static int snail_cashier_dialog_ok = 2131624012;
      public static int snail_cashier_error_http_connect_fail = 2131624013;
      public static int snail_cashier_error_http_connect_oom = 2131624014;
      public static int snail_cashier_error_http_connect_return_front = 2131624015;
      public static int snail_cashier_error_http_connect_timeout = 2131624016;
      public static int snail_cashier_error_http_connect_unknown = 2131624017;
      public static int snail_cashier_payment_btn_finish_pay = 2131624018;
      public static int snail_cashier_payment_pay_toast_query = 2131624019;
      public static int snail_cashier_payment_result_cancel = 2131624020;
      public static int snail_cashier_payment_result_close = 2131624021;
      public static int snail_cashier_payment_result_fail = 2131624022;
      public static int snail_cashier_payment_result_ok = 2131624023;
      public static int snail_cashier_payment_result_wait = 2131624024;
      public static int snail_cashier_payment_result_wait_desc = 2131624025;
      public static int snail_cashier_payment_state_limit = 2131624026;
      public static int snail_cashier_payment_state_type = 2131624027;
      public static int snail_cashier_payment_submit_pay = 2131624028;
      public static int snail_cashier_text_info = 2131624029;
      public static int snail_cashier_text_money = 2131624030;
      public static int snail_cashier_text_name = 2131624031;
      public static int snail_cashier_text_order = 2131624032;
      public static int snail_cashier_text_query_order_timeout = 2131624033;
      public static int snail_cashier_text_tick_format = 2131624034;
      public static int snail_cashier_text_time = 2131624035;
      public static int snail_cashier_title = 2131624036;
      public static int snail_cashier_toast_error_unknown = 2131624037;
      public static int snail_cashier_user_cancel = 2131624038;

      private string() {}
   }

   public static final class style {
      public static int CyroRelCashierActivityStyle = 2131689666;

      private style() {}
   }
}
