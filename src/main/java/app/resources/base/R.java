package app.resources.base;

import app.resources.BoolResourceIds;
import app.resources.DrawableIds;
import app.resources.StringResources;

/**
 * The resources of the native-video console by type. Strings, drawables and bools are the pinned
 * numbers of the app.resources tables; the others are the ids aapt gives the app (its R).
 */
public final class R {

    public static final class bool {
        public static final int awsdk_enable_visit_vibrate_on_start = BoolResourceIds.awsdk_enable_visit_vibrate_on_start;
    }

    public static final class string {
        public static final int awsdk_audio_permission_denied_text = StringResources.awsdk_audio_permission_denied_text;
        public static final int awsdk_camera_permission_denied_text = StringResources.awsdk_camera_permission_denied_text;
        public static final int awsdk_default_permission_denied_text = StringResources.awsdk_default_permission_denied_text;
        public static final int awsdk_error_network_other = StringResources.awsdk_error_network_other;
        public static final int awsdk_permissions_denied_button = StringResources.awsdk_permissions_denied_button;
        public static final int awsdk_refresh_video_or_end = StringResources.awsdk_refresh_video_or_end;
        public static final int awsdk_video_consumer_connect_failed_info = StringResources.awsdk_video_consumer_connect_failed_info;
        public static final int awsdk_video_consumer_reconnect_failed_info = StringResources.awsdk_video_consumer_reconnect_failed_info;
        public static final int awsdk_video_error_ok = StringResources.awsdk_video_error_ok;
        public static final int awsdk_video_provider_reconnect = StringResources.awsdk_video_provider_reconnect;
        public static final int awsdk_video_provider_reconnect_failed_info = StringResources.awsdk_video_provider_reconnect_failed_info;
        public static final int awsdk_visit_action_switchCamera = StringResources.awsdk_visit_action_switchCamera;
        public static final int awsdk_visit_camera_deactivated_wcag = StringResources.awsdk_visit_camera_deactivated_wcag;
        public static final int awsdk_visit_front_camera_activated_wcag = StringResources.awsdk_visit_front_camera_activated_wcag;
        public static final int awsdk_visit_mic_activated_wcag = StringResources.awsdk_visit_mic_activated_wcag;
        public static final int awsdk_visit_mic_deactivated_wcag = StringResources.awsdk_visit_mic_deactivated_wcag;
        public static final int awsdk_visit_other_camera_activated_wcag = StringResources.awsdk_visit_other_camera_activated_wcag;
        public static final int awsdk_visit_rear_camera_activated_wcag = StringResources.awsdk_visit_rear_camera_activated_wcag;
        public static final int awsdk_visit_speaker_activated_wcag = StringResources.awsdk_visit_speaker_activated_wcag;
        public static final int awsdk_visit_speaker_deactivated_wcag = StringResources.awsdk_visit_speaker_deactivated_wcag;
    }

    public static final class drawable {
        public static final int awsdk_ic_visit_camera_default = DrawableIds.awsdk_ic_visit_camera_default;
        public static final int awsdk_ic_visit_camera_muted = DrawableIds.awsdk_ic_visit_camera_muted;
        public static final int awsdk_ic_visit_dock_default = DrawableIds.awsdk_ic_visit_dock_default;
        public static final int awsdk_ic_visit_dock_muted = DrawableIds.awsdk_ic_visit_dock_muted;
        public static final int awsdk_ic_visit_mic_default = DrawableIds.awsdk_ic_visit_mic_default;
        public static final int awsdk_ic_visit_mic_muted = DrawableIds.awsdk_ic_visit_mic_muted;
        public static final int awsdk_ic_visit_speakers_default = DrawableIds.awsdk_ic_visit_speakers_default;
        public static final int awsdk_ic_visit_speakers_muted = DrawableIds.awsdk_ic_visit_speakers_muted;
    }

    public static final class id {
        public static final int awsdk_button_end = com.taldavo.android.member.R.id.awsdk_button_end;
        public static final int awsdk_button_refresh_video = com.taldavo.android.member.R.id.awsdk_button_refresh_video;
        public static final int awsdk_button_toggle_camera = com.taldavo.android.member.R.id.awsdk_button_toggle_camera;
        public static final int awsdk_button_toggle_dock = com.taldavo.android.member.R.id.awsdk_button_toggle_dock;
        public static final int awsdk_button_toggle_mic = com.taldavo.android.member.R.id.awsdk_button_toggle_mic;
        public static final int awsdk_button_toggle_speaker = com.taldavo.android.member.R.id.awsdk_button_toggle_speaker;
        public static final int awsdk_video_console_buttons = com.taldavo.android.member.R.id.awsdk_video_console_buttons;
        public static final int awsdk_video_progressbar = com.taldavo.android.member.R.id.awsdk_video_progressbar;
        public static final int awsdk_visit_console = com.taldavo.android.member.R.id.awsdk_visit_console;
        public static final int awsdk_visit_control_background = com.taldavo.android.member.R.id.awsdk_visit_control_background;
        public static final int awsdk_visit_error_text = com.taldavo.android.member.R.id.awsdk_visit_error_text;
        public static final int awsdk_visit_message_text = com.taldavo.android.member.R.id.awsdk_visit_message_text;
        public static final int awsdk_visit_time_left = com.taldavo.android.member.R.id.awsdk_visit_time_left;
    }

    public static final class layout {
        public static final int awsdk_video_console = com.taldavo.android.member.R.layout.awsdk_video_console;
    }

    public static final class dimen {
        public static final int awsdk_video_progressbar_height = com.taldavo.android.member.R.dimen.awsdk_video_progressbar_height;
        public static final int awsdk_video_progressbar_width = com.taldavo.android.member.R.dimen.awsdk_video_progressbar_width;
    }

    public static final class plurals {
        public static final int awsdk_console_time_left = com.taldavo.android.member.R.plurals.awsdk_console_time_left;
    }
}
