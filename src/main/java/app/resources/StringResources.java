/*
 * Declares 196 named int constants, each public static final with a literal initializer, so every
 * field is a compile-time constant that javac copies into any class that reads it; there are no
 * methods and no mutable state. Values rise strictly from the first field to the last, so no two
 * fields share a value and each number maps back to exactly one name. Runs of consecutive values
 * are broken by gaps: for example, 2131886118 is followed by 2131886176, a step of 58.
 */
package app.resources;

/**
 * The class is final, so it cannot be subclassed. No constructor is written, so Java supplies the
 * default public one, and an instance would hold nothing because every member is static. Each
 * field is a constant expression, so code compiled against this class keeps its own copy of the
 * number. After changing any value here, every class that reads it must be recompiled, or it keeps
 * the old number, for example in a switch case label built from these fields.
 */
public final class StringResources {
    /**
     * Opens an unbroken run of 39 values, 2131886080 through 2131886118, each one above the field
     * before it (2131886080 + 38 = 2131886118 on the abc_toolbar_collapse_description line). No
     * unused integer lies between neighbours here. A field added inside this run must either reuse
     * a neighbour's value, breaking uniqueness, or take a number out of order.
     */
    public static final int abc_action_bar_home_description = 2131886080;
    public static final int abc_action_bar_up_description = 2131886081;
    public static final int abc_action_menu_overflow_description = 2131886082;
    public static final int abc_action_mode_done = 2131886083;
    public static final int abc_activity_chooser_view_see_all = 2131886084;
    public static final int abc_activitychooserview_choose_application = 2131886085;
    public static final int abc_capital_off = 2131886086;
    public static final int abc_capital_on = 2131886087;
    public static final int abc_font_family_body_1_material = 2131886088;
    public static final int abc_font_family_body_2_material = 2131886089;
    public static final int abc_font_family_button_material = 2131886090;
    public static final int abc_font_family_caption_material = 2131886091;
    public static final int abc_font_family_display_1_material = 2131886092;
    public static final int abc_font_family_display_2_material = 2131886093;
    public static final int abc_font_family_display_3_material = 2131886094;
    public static final int abc_font_family_display_4_material = 2131886095;
    public static final int abc_font_family_headline_material = 2131886096;
    public static final int abc_font_family_menu_material = 2131886097;
    public static final int abc_font_family_subhead_material = 2131886098;
    public static final int abc_font_family_title_material = 2131886099;
    public static final int abc_menu_alt_shortcut_label = 2131886100;
    public static final int abc_menu_ctrl_shortcut_label = 2131886101;
    public static final int abc_menu_delete_shortcut_label = 2131886102;
    public static final int abc_menu_enter_shortcut_label = 2131886103;
    public static final int abc_menu_function_shortcut_label = 2131886104;
    public static final int abc_menu_meta_shortcut_label = 2131886105;
    public static final int abc_menu_shift_shortcut_label = 2131886106;
    public static final int abc_menu_space_shortcut_label = 2131886107;
    public static final int abc_menu_sym_shortcut_label = 2131886108;
    public static final int abc_prepend_shortcut_label = 2131886109;
    public static final int abc_search_hint = 2131886110;
    public static final int abc_searchview_description_clear = 2131886111;
    public static final int abc_searchview_description_query = 2131886112;
    public static final int abc_searchview_description_search = 2131886113;
    public static final int abc_searchview_description_submit = 2131886114;
    public static final int abc_searchview_description_voice = 2131886115;
    public static final int abc_shareactionprovider_share_with = 2131886116;
    public static final int abc_shareactionprovider_share_with_application = 2131886117;
    public static final int abc_toolbar_collapse_description = 2131886118;
    /**
     * Jumps from 2131886118 to 2131886176, leaving the 57 integers 2131886119 through 2131886175
     * unused. The next field continues at 2131886177.
     */
    public static final int app_version = 2131886176;
    public static final int appbar_scrolling_view_behavior = 2131886177;
    /**
     * Starts the longest run: 140 fields from 2131886289 to 2131886428, each one above the last
     * (2131886428 - 2131886289 = 139 steps for 140 fields). The 111 integers between 2131886177
     * and 2131886289 are unused.
     */
    public static final int awsdk_audio_permission_denied_text = 2131886289;
    public static final int awsdk_audio_permission_rationale_text = 2131886290;
    public static final int awsdk_build_revision = 2131886291;
    public static final int awsdk_button_bar_end = 2131886292;
    public static final int awsdk_call_back_error = 2131886293;
    public static final int awsdk_camera_permission_denied_text = 2131886294;
    public static final int awsdk_camera_permission_rationale_text = 2131886295;
    public static final int awsdk_console_cancel = 2131886296;
    public static final int awsdk_console_cancel_visit_message = 2131886297;
    public static final int awsdk_console_cancel_visit_negative = 2131886298;
    public static final int awsdk_console_cancel_visit_positive = 2131886299;
    public static final int awsdk_console_confirm_call_back_message = 2131886300;
    public static final int awsdk_console_confirm_call_back_negative = 2131886301;
    public static final int awsdk_console_confirm_call_back_positive = 2131886302;
    public static final int awsdk_console_end = 2131886303;
    public static final int awsdk_console_end_visit_message = 2131886304;
    public static final int awsdk_console_extension_message = 2131886305;
    public static final int awsdk_console_extension_negative = 2131886306;
    public static final int awsdk_console_extension_positive = 2131886307;
    public static final int awsdk_console_the_end_is_near_message = 2131886308;
    public static final int awsdk_console_the_end_is_near_neutral_button = 2131886309;
    public static final int awsdk_console_time_left = 2131886310;
    /**
     * awsdk_console_time_left_1 differs from awsdk_console_time_left only by its suffix, yet it is
     * a separate constant one higher, at 2131886311. Code choosing between the two must name each
     * field explicitly; no arithmetic on the name links them.
     */
    public static final int awsdk_console_time_left_1 = 2131886311;
    public static final int awsdk_console_title = 2131886312;
    public static final int awsdk_conversation_waiting_for_provider = 2131886313;
    public static final int awsdk_custom_toast_get_guest_invites_error = 2131886314;
    public static final int awsdk_custom_toast_invites_not_sent = 2131886315;
    public static final int awsdk_custom_toast_invites_sent = 2131886316;
    public static final int awsdk_default_permission_denied_text = 2131886317;
    public static final int awsdk_default_permission_rationale_text = 2131886318;
    public static final int awsdk_double_tap_to_zoom = 2131886319;
    public static final int awsdk_end_visit_wcag = 2131886320;
    public static final int awsdk_ending_visit_permissions_consumer = 2131886321;
    public static final int awsdk_ending_visit_permissions_guest = 2131886322;
    public static final int awsdk_ending_visit_text = 2131886323;
    public static final int awsdk_error_network_other = 2131886324;
    public static final int awsdk_guest_console_exit = 2131886325;
    public static final int awsdk_image_desc_drawer = 2131886326;
    public static final int awsdk_image_desc_invite_guest = 2131886327;
    public static final int awsdk_image_desc_refresh_video = 2131886328;
    public static final int awsdk_image_desc_toggle_camera = 2131886329;
    public static final int awsdk_image_desc_toggle_dock = 2131886330;
    public static final int awsdk_image_desc_toggle_mic = 2131886331;
    public static final int awsdk_image_desc_toggle_speaker = 2131886332;
    public static final int awsdk_invite_guest_dialog_button_cancel = 2131886333;
    public static final int awsdk_invite_guest_dialog_button_send = 2131886334;
    public static final int awsdk_invite_guest_dialog_header = 2131886335;
    public static final int awsdk_invite_guest_dialog_hint = 2131886336;
    public static final int awsdk_invite_guest_dialog_prompt = 2131886337;
    public static final int awsdk_invite_guest_error = 2131886338;
    public static final int awsdk_invite_guest_list_footer = 2131886339;
    public static final int awsdk_invite_guest_list_footer_one_guest = 2131886340;
    public static final int awsdk_invite_guest_list_guests_email = 2131886341;
    public static final int awsdk_invite_guest_list_hint = 2131886342;
    public static final int awsdk_invite_guest_list_invited_guest_email = 2131886343;
    public static final int awsdk_invite_guest_list_max_number_of_guests_invited = 2131886344;
    public static final int awsdk_invite_guest_txt = 2131886345;
    public static final int awsdk_message_draft_format_body_reply = 2131886346;
    public static final int awsdk_message_draft_forward_prefix = 2131886347;
    public static final int awsdk_message_draft_reply_prefix = 2131886348;
    public static final int awsdk_permissions_denied_button = 2131886349;
    public static final int awsdk_phone_permission_denied_text = 2131886350;
    public static final int awsdk_phone_permission_rationale_text = 2131886351;
    public static final int awsdk_refresh_trying_to_reconnect = 2131886352;
    public static final int awsdk_refresh_video_loading = 2131886353;
    public static final int awsdk_refresh_video_or_end = 2131886354;
    public static final int awsdk_reload_txt = 2131886355;
    public static final int awsdk_reload_wcag = 2131886356;
    public static final int awsdk_reloading_wcag = 2131886357;
    public static final int awsdk_send_guest_invite = 2131886358;
    public static final int awsdk_switch_camera_txt = 2131886359;
    public static final int awsdk_toggle_camera_txt = 2131886360;
    public static final int awsdk_toggle_mic_txt = 2131886361;
    public static final int awsdk_toggle_speaker_txt = 2131886362;
    public static final int awsdk_validation_email_duplicate = 2131886363;
    public static final int awsdk_validation_email_invalid = 2131886364;
    public static final int awsdk_video_conference_begin = 2131886365;
    public static final int awsdk_video_conference_cancel = 2131886366;
    public static final int awsdk_video_conference_leave = 2131886367;
    public static final int awsdk_video_conference_leave_confirm = 2131886368;
    public static final int awsdk_video_conference_refresh_video_loading = 2131886369;
    public static final int awsdk_video_consumer_connect_failed_info = 2131886370;
    public static final int awsdk_video_consumer_reconnect_failed_info = 2131886371;
    public static final int awsdk_video_error_call_back = 2131886372;
    public static final int awsdk_video_error_cancel_no_charge = 2131886373;
    public static final int awsdk_video_error_cancel_visit = 2131886374;
    public static final int awsdk_video_error_end_visit = 2131886375;
    public static final int awsdk_video_error_ok = 2131886376;
    public static final int awsdk_video_error_wait_or_cancel = 2131886377;
    public static final int awsdk_video_error_wait_or_cancel_ivr = 2131886378;
    public static final int awsdk_video_error_wait_or_end = 2131886379;
    public static final int awsdk_video_error_wait_or_end_ivr = 2131886380;
    public static final int awsdk_video_provider_connect_failed_info = 2131886381;
    public static final int awsdk_video_provider_reconnect = 2131886382;
    public static final int awsdk_video_provider_reconnect_failed_info = 2131886383;
    public static final int awsdk_video_provider_reconnect_short = 2131886384;
    public static final int awsdk_video_provider_reconnect_subtext = 2131886385;
    public static final int awsdk_video_reconnecting_cancel = 2131886386;
    public static final int awsdk_vidyo_log_levels_and_categories = 2131886387;
    public static final int awsdk_visit_action_camera_activated_wcag = 2131886388;
    public static final int awsdk_visit_action_camera_deactivated_wcag = 2131886389;
    public static final int awsdk_visit_action_drawer_activated_wcag = 2131886390;
    public static final int awsdk_visit_action_drawer_deactivated_wcag = 2131886391;
    public static final int awsdk_visit_action_invite_guest_wcag = 2131886392;
    public static final int awsdk_visit_action_mic_activated_wcag = 2131886393;
    public static final int awsdk_visit_action_mic_deactivated_wcag = 2131886394;
    public static final int awsdk_visit_action_speaker_activated_wcag = 2131886395;
    public static final int awsdk_visit_action_speaker_deactivated_wcag = 2131886396;
    /**
     * This is the only field whose name contains an upper-case letter. Java identifiers are
     * case-sensitive, so a reference spelled all in lower case will not compile against it.
     */
    public static final int awsdk_visit_action_switchCamera = 2131886397;
    public static final int awsdk_visit_call_me = 2131886398;
    public static final int awsdk_visit_camera_activated_wcag = 2131886399;
    public static final int awsdk_visit_camera_deactivated_wcag = 2131886400;
    public static final int awsdk_visit_can_end_visit = 2131886401;
    public static final int awsdk_visit_connecting = 2131886402;
    public static final int awsdk_visit_default_guest_display_name = 2131886403;
    public static final int awsdk_visit_disconnected_member = 2131886404;
    public static final int awsdk_visit_drawer_activated_wcag = 2131886405;
    public static final int awsdk_visit_drawer_deactivated_wcag = 2131886406;
    public static final int awsdk_visit_error_confirmextend = 2131886407;
    public static final int awsdk_visit_establish_connection = 2131886408;
    public static final int awsdk_visit_front_camera_activated_wcag = 2131886409;
    public static final int awsdk_visit_invite_guest_limit_button_ok = 2131886410;
    public static final int awsdk_visit_invite_guest_limit_reached = 2131886411;
    public static final int awsdk_visit_invite_guest_navigation_close_wcag = 2131886412;
    public static final int awsdk_visit_loading_member = 2131886413;
    public static final int awsdk_visit_mic_activated_wcag = 2131886414;
    public static final int awsdk_visit_mic_deactivated_wcag = 2131886415;
    public static final int awsdk_visit_not_charged = 2131886416;
    public static final int awsdk_visit_other_camera_activated_wcag = 2131886417;
    public static final int awsdk_visit_provider_connecting = 2131886418;
    public static final int awsdk_visit_provider_name = 2131886419;
    public static final int awsdk_visit_rear_camera_activated_wcag = 2131886420;
    public static final int awsdk_visit_refresh_video = 2131886421;
    public static final int awsdk_visit_report_filename_prefix = 2131886422;
    public static final int awsdk_visit_setting_up_video = 2131886423;
    public static final int awsdk_visit_speaker_activated_wcag = 2131886424;
    public static final int awsdk_visit_speaker_deactivated_wcag = 2131886425;
    public static final int awsdk_visit_trouble_reconnecting = 2131886426;
    public static final int awsdk_visit_wrapping_up = 2131886427;
    /**
     * Closes the 140-field run at 2131886428. Every field after it sits in a short run or stands
     * alone, separated by wider gaps.
     */
    public static final int awsdktest_remote_service_url = 2131886428;
    /**
     * Restarts after a step of 6, from 2131886428 to 2131886434, so 2131886429 through 2131886433
     * are unused.
     */
    public static final int bottom_sheet_behavior = 2131886434;
    /**
     * This field and the next form a run of two, 2131886449 and 2131886450, starting 15 above the
     * field before.
     */
    public static final int character_counter_content_description = 2131886449;
    public static final int character_counter_pattern = 2131886450;
    /**
     * After a gap of 321 from 2131886450, this pair again steps by one, to 2131886772.
     */
    public static final int fab_transformation_scrim_behavior = 2131886771;
    public static final int fab_transformation_sheet_behavior = 2131886772;
    /**
     * A lone value, 173 above 2131886772.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131886945;
    /**
     * A lone value, 257 above 2131886945.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131887202;
    /**
     * A lone value, 92 above 2131887202.
     */
    public static final int password_toggle_content_description = 2131887294;
    /**
     * Four consecutive values, 2131887297 through 2131887300, starting three above 2131887294, so
     * 2131887295 and 2131887296 are unused.
     */
    public static final int path_password_eye = 2131887297;
    public static final int path_password_eye_mask_strike_through = 2131887298;
    public static final int path_password_eye_mask_visible = 2131887299;
    public static final int path_password_strike_through = 2131887300;
    /**
     * A lone value, 172 above 2131887300.
     */
    public static final int search_menu_title = 2131887472;
    /**
     * A lone value, 63 above 2131887472.
     */
    public static final int status_bar_notification_info_overflow = 2131887535;
    /**
     * The largest value in the class, 2131887541, six above the field before. It is 15596106 below
     * Integer.MAX_VALUE (2147483647), so a field added after it with a higher number still fits in
     * an int until that margin is used up. Past that margin, an int literal would not compile.
     */
    public static final int supported_onlinecare_versions = 2131887541;
}
