/*
 * Named int constants with no behavior, each field a public static final int holding a value no
 * other field here shares. Fields declared with an initializer are compile-time constants that
 * other classes copy in when they are compiled. The fields from aw_ic_camera_connecting onward are
 * blank finals set in static initializer blocks, so they are not constant expressions and are read
 * from this class at run time, which first runs its static initialization. The two kinds
 * interleave by value rather than by position in the file.
 */
package app.resources;

/**
 * The annotation only silences the IDE inspection that would suggest narrowing the public
 * visibility of members; it changes nothing at run time.
 */
@SuppressWarnings("WeakerAccess")
public final class DrawableIds {
    /**
     * All members are static, so an instance holds nothing; the constructor does no more than call
     * the Object constructor.
     */
    public DrawableIds() {
        super();
    }

    /**
     * 2131230726 is the smallest value in this class; from here values rise by exactly one per
     * field through abc_vector_test at 2131230809, 84 fields in all.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;

    public static final int abc_action_bar_item_background_material = 2131230727;

    public static final int abc_btn_borderless_material = 2131230728;

    public static final int abc_btn_check_material = 2131230729;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;

    public static final int abc_btn_colored_material = 2131230732;

    public static final int abc_btn_default_mtrl_shape = 2131230733;

    public static final int abc_btn_radio_material = 2131230734;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;

    public static final int abc_cab_background_internal_bg = 2131230739;

    public static final int abc_cab_background_top_material = 2131230740;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;

    public static final int abc_control_background_material = 2131230742;

    public static final int abc_dialog_material_background = 2131230743;

    public static final int abc_edit_text_material = 2131230744;

    public static final int abc_ic_ab_back_material = 2131230745;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;

    public static final int abc_ic_clear_material = 2131230747;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;

    public static final int abc_ic_go_search_api_material = 2131230749;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;

    public static final int abc_ic_menu_overflow_material = 2131230752;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;

    public static final int abc_ic_search_api_material = 2131230756;

    public static final int abc_ic_star_black_16dp = 2131230757;

    public static final int abc_ic_star_black_36dp = 2131230758;

    public static final int abc_ic_star_black_48dp = 2131230759;

    public static final int abc_ic_star_half_black_16dp = 2131230760;

    public static final int abc_ic_star_half_black_36dp = 2131230761;

    public static final int abc_ic_star_half_black_48dp = 2131230762;

    public static final int abc_ic_voice_search_api_material = 2131230763;

    public static final int abc_item_background_holo_dark = 2131230764;

    public static final int abc_item_background_holo_light = 2131230765;

    public static final int abc_list_divider_material = 2131230766;

    public static final int abc_list_divider_mtrl_alpha = 2131230767;

    public static final int abc_list_focused_holo = 2131230768;

    public static final int abc_list_longpressed_holo = 2131230769;

    public static final int abc_list_pressed_holo_dark = 2131230770;

    public static final int abc_list_pressed_holo_light = 2131230771;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;

    public static final int abc_list_selector_background_transition_holo_light = 2131230773;

    public static final int abc_list_selector_disabled_holo_dark = 2131230774;

    public static final int abc_list_selector_disabled_holo_light = 2131230775;

    public static final int abc_list_selector_holo_dark = 2131230776;

    public static final int abc_list_selector_holo_light = 2131230777;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;

    public static final int abc_popup_background_mtrl_mult = 2131230779;

    public static final int abc_ratingbar_indicator_material = 2131230780;

    public static final int abc_ratingbar_material = 2131230781;

    public static final int abc_ratingbar_small_material = 2131230782;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;

    public static final int abc_seekbar_thumb_material = 2131230788;

    public static final int abc_seekbar_tick_mark_material = 2131230789;

    public static final int abc_seekbar_track_material = 2131230790;

    public static final int abc_spinner_mtrl_am_alpha = 2131230791;

    public static final int abc_spinner_textfield_background_material = 2131230792;

    public static final int abc_switch_thumb_material = 2131230793;

    public static final int abc_switch_track_mtrl_alpha = 2131230794;

    public static final int abc_tab_indicator_material = 2131230795;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;

    public static final int abc_text_cursor_material = 2131230797;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;

    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;

    public static final int abc_textfield_default_mtrl_alpha = 2131230805;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;

    public static final int abc_textfield_search_material = 2131230808;

    /**
     * No field in this class uses 2131230810 through 2131230824, so the next value,
     * avd_hide_password at 2131230825, is 16 above this one.
     */
    public static final int abc_vector_test = 2131230809;

    public static final int avd_hide_password = 2131230825;

    public static final int avd_show_password = 2131230826;

    /**
     * aw_ic_camera at 2131230827 and aw_ic_cameraoff at 2131230829 leave 2131230828 between them,
     * which aw_ic_camera_connecting takes in its static block further down.
     */
    public static final int aw_ic_camera = 2131230827;

    public static final int aw_ic_cameraoff = 2131230829;

    /**
     * The two values between aw_ic_cameraoff and aw_ic_mic, 2131230830 and 2131230831, belong to
     * aw_ic_connect and aw_ic_join, both assigned in static blocks below.
     */
    public static final int aw_ic_mic = 2131230832;

    public static final int aw_ic_mic_off = 2131230833;

    public static final int aw_ic_reloadvideo = 2131230834;

    public static final int aw_ic_small_tab_arrow = 2131230835;

    public static final int aw_ic_small_tab_arrow_down = 2131230836;

    public static final int aw_ic_speaker_off = 2131230837;

    public static final int aw_ic_speaker_on = 2131230838;

    public static final int aw_ic_switchcamera = 2131230839;

    public static final int aw_ic_tab_invite_guest = 2131230840;

    public static final int aw_ic_tap_to_zoom = 2131230841;

    public static final int aw_img_tab_nub = 2131230842;

    public static final int awsdk_bg_navbar_gradient = 2131230843;

    public static final int awsdk_bg_visit_console_controls_gradient = 2131230844;

    /**
     * This field at 2131230845 and awsdk_bg_visit_console_label_gradient at 2131230847 bracket
     * 2131230846, the static-block value of awsdk_bg_visit_console_label; 2131230848, skipped
     * before awsdk_camera, likewise goes to awsdk_bg_visit_console_pip_background.
     */
    public static final int awsdk_bg_visit_console_drawer = 2131230845;

    public static final int awsdk_bg_visit_console_label_gradient = 2131230847;

    public static final int awsdk_camera = 2131230849;

    public static final int awsdk_camera_state = 2131230850;

    public static final int awsdk_circle_state = 2131230851;

    public static final int awsdk_circle_state_outline = 2131230852;

    public static final int awsdk_connecting_animation = 2131230853;

    public static final int awsdk_custom_toast_background_shape = 2131230854;

    public static final int awsdk_double_tap_zoom_background_shape = 2131230855;

    /**
     * The two high_contrast circle fields take 2131230857 and 2131230858; together with the
     * high_contrast fields set in static blocks, 2131230856 and 2131230859 through 2131230863,
     * they fill 2131230856 to 2131230863 without a gap.
     */
    public static final int awsdk_high_contrast_circle_state = 2131230857;

    public static final int awsdk_high_contrast_circle_state_outline = 2131230858;

    /**
     * Values jump here from 2131230858 to 2131230869 because 2131230859 through 2131230868 all
     * belong to fields assigned in static blocks, ending with awsdk_ic_visit_dock_muted.
     */
    public static final int awsdk_ic_visit_inviteguest = 2131230869;

    public static final int awsdk_ic_visit_inviteguest_disabled = 2131230870;

    /**
     * The two values skipped just before this field, 2131230871 and 2131230872, and the two after
     * awsdk_ic_visit_refresh_disabled, 2131230875 and 2131230876, are the mic and speakers icons
     * set in static blocks.
     */
    public static final int awsdk_ic_visit_refresh = 2131230873;

    public static final int awsdk_ic_visit_refresh_disabled = 2131230874;

    public static final int awsdk_invite_guest = 2131230877;

    public static final int awsdk_invited_guests_background = 2131230878;

    public static final int awsdk_mic = 2131230879;

    public static final int awsdk_mic_state = 2131230880;

    public static final int awsdk_reload = 2131230881;

    public static final int awsdk_speaker = 2131230882;

    public static final int awsdk_speaker_state = 2131230883;

    public static final int awsdk_switch_camera = 2131230884;

    public static final int awsdk_video_console_carrot_state = 2131230885;

    public static final int awsdk_video_console_nub_carrot = 2131230886;

    public static final int awsdk_visit_inviteguest_selector = 2131230887;

    /**
     * awsdk_visit_refresh at 2131230888 ends this run; the next field, close, is at 2131230985,
     * and no field in this class takes a value in between.
     */
    public static final int awsdk_visit_refresh = 2131230888;

    public static final int close = 2131230985;

    /**
     * The six design_ fields occupy 2131231035 through 2131231040 in file order, and the
     * ic_mtrl_chip_ fields follow at 2131231124 to 2131231126.
     */
    public static final int design_bottom_navigation_item_background = 2131231035;

    public static final int design_fab_background = 2131231036;

    public static final int design_ic_visibility = 2131231037;

    public static final int design_ic_visibility_off = 2131231038;

    public static final int design_password_eye = 2131231039;

    public static final int design_snackbar_background = 2131231040;

    public static final int ic_mtrl_chip_checked_black = 2131231124;

    public static final int ic_mtrl_chip_checked_circle = 2131231125;

    public static final int ic_mtrl_chip_close_circle = 2131231126;

    /**
     * From this 2131231320 up to notify_panel_notification_icon_bg at 2131231334 the values rise
     * by one per field with no gap.
     */
    public static final int mtrl_snackbar_background = 2131231320;

    public static final int mtrl_tabs_default_indicator = 2131231321;

    public static final int navigation_empty_icon = 2131231322;

    public static final int notification_action_background = 2131231323;

    public static final int notification_bg = 2131231324;

    public static final int notification_bg_low = 2131231325;

    public static final int notification_bg_low_normal = 2131231326;

    public static final int notification_bg_low_pressed = 2131231327;

    public static final int notification_bg_normal = 2131231328;

    public static final int notification_bg_normal_pressed = 2131231329;

    public static final int notification_icon_background = 2131231330;

    public static final int notification_template_icon_bg = 2131231331;

    public static final int notification_template_icon_low_bg = 2131231332;

    public static final int notification_tile_bg = 2131231333;

    public static final int notify_panel_notification_icon_bg = 2131231334;

    /**
     * The two tooltip frames hold the largest values in this class, 2131231351 and 2131231352.
     */
    public static final int tooltip_frame_dark = 2131231351;

    public static final int tooltip_frame_light = 2131231352;

    /**
     * From here on each field is a blank final: Java requires exactly one assignment to it in a
     * static initializer, and because it is not a constant expression it cannot label a switch
     * case or be folded into other classes at compile time.
     */
    public static final int aw_ic_camera_connecting;
    static {
        // Runs in file order with the other static initializers when the class is initialized; a
        // read of this field from another class triggers that initialization first.
        aw_ic_camera_connecting = 2131230828;
    }

    public static final int aw_ic_connect;
    static {
        // A reader in another class fetches this value from this class at run time, so changing it
        // takes effect without recompiling that reader, unlike the initialized fields above.
        aw_ic_connect = 2131230830;
    }

    public static final int aw_ic_join;
    static {
        aw_ic_join = 2131230831;
    }

    public static final int awsdk_bg_visit_console_label;
    static {
        awsdk_bg_visit_console_label = 2131230846;
    }

    public static final int awsdk_bg_visit_console_pip_background;
    static {
        awsdk_bg_visit_console_pip_background = 2131230848;
    }

    public static final int awsdk_high_contrast_camera;
    static {
        awsdk_high_contrast_camera = 2131230856;
    }

    public static final int awsdk_high_contrast_invite_guest;
    static {
        awsdk_high_contrast_invite_guest = 2131230859;
    }

    public static final int awsdk_high_contrast_mic;
    static {
        awsdk_high_contrast_mic = 2131230860;
    }

    public static final int awsdk_high_contrast_reload;
    static {
        awsdk_high_contrast_reload = 2131230861;
    }

    public static final int awsdk_high_contrast_speaker;
    static {
        awsdk_high_contrast_speaker = 2131230862;
    }

    public static final int awsdk_high_contrast_switch_camera;
    static {
        awsdk_high_contrast_switch_camera = 2131230863;
    }

    /**
     * Each static block sets exactly one field, so adding or removing such a field means adding or
     * removing its block too; leaving a blank final unassigned, or assigning it twice, fails
     * compilation.
     */
    public static final int awsdk_ic_close_black_24dp;
    static {
        awsdk_ic_close_black_24dp = 2131230864;
    }

    public static final int awsdk_ic_visit_camera_default;
    static {
        awsdk_ic_visit_camera_default = 2131230865;
    }

    public static final int awsdk_ic_visit_camera_muted;
    static {
        awsdk_ic_visit_camera_muted = 2131230866;
    }

    public static final int awsdk_ic_visit_dock_default;

    static {
        awsdk_ic_visit_dock_default = 2131230867;
    }

    public static final int awsdk_ic_visit_dock_muted;
    static {
        awsdk_ic_visit_dock_muted = 2131230868;
    }

    public static final int awsdk_ic_visit_mic_default;
    static {
        awsdk_ic_visit_mic_default = 2131230871;
    }

    public static final int awsdk_ic_visit_mic_muted;
    static {
        awsdk_ic_visit_mic_muted = 2131230872;
    }

    public static final int awsdk_ic_visit_speakers_default;
    static {
        awsdk_ic_visit_speakers_default = 2131230875;
    }

    public static final int awsdk_ic_visit_speakers_muted;
    static {
        awsdk_ic_visit_speakers_muted = 2131230876;
    }

}
