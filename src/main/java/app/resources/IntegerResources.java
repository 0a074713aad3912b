package app.resources;

/**
 * Integer resource ids: timeouts and poll intervals in milliseconds, poll retry counts, the
 * default log priority (an android.util.Log level) and the visit text line limit. The values
 * are pinned in res/values/public.xml, so the numbers here stay valid.
 */
public final class IntegerResources {
    public IntegerResources() { super(); }

    public static final int awsdk_default_logger_level = 2131427331;

    public static final int awsdk_dns_lookup_timeout_ms = 2131427332;

    public static final int awsdk_eligibility_check_poll_interval_ms = 2131427333;

    public static final int awsdk_eligibility_check_poll_retries = 2131427334;

    public static final int awsdk_initialization_timeout_ms = 2131427335;

    public static final int awsdk_matchmaker_poll_interval_ms = 2131427336;

    public static final int awsdk_matchmaker_poll_retries = 2131427337;

    public static final int awsdk_okhttp_connect_timeout_ms = 2131427338;

    public static final int awsdk_okhttp_read_timeout_ms = 2131427339;

    public static final int awsdk_provider_connect_timeout_ms = 2131427340;

    public static final int awsdk_video_console_visit_text_max_lines = 2131427341;

    public static final int awsdk_visit_cost_poll_interval_ms = 2131427342;

    public static final int awsdk_visit_cost_poll_retries = 2131427343;

    public static final int awsdk_visit_status_poll_interval_ms = 2131427344;

    public static final int awsdk_visit_status_poll_retries_end_only = 2131427345;

    public static final int awsdk_visitor_connect_timeout_ms = 2131427346;
}
