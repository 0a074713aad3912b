package com.taldavo.android.member.tracking;

/**
 * Event name constants. Every value is a distinct string; keep new ones distinct so two events
 * never record under the same name. Where a comment below marks a view or navigation, the value
 * ends in _V, and a click or save ends in _C, as with FORGOT_PASSWORD_VIEW and
 * FORGOT_PASSWORD_BUTTON_CLICK.
 */
public class AppEvents {

    /*User clicks on the submit button on the post visit CSR screen*/
    public static final String POST_VISIT_STAR_RATINGS = "Event_CSR_C";
    /*User clicks on <Book> or <Start> button on Available Now screen*/
    public static final String START_VISIT_BOOK_OR_START = "Event_AM_C";
    /*User clicks on <Cancel> or 'X' button on Cancel Visit modal*/
    public static final String START_VISIT_CANCEL_MODAL = "Event_VD_C";
    /*Visit Details Navigation to Insurance screen*/
    public static final String START_VISIT_INSURANCE = "Event_VD_IN_V";
    /*Insurance information added and saved*/
    public static final String START_VISIT_INSURANCE_ADDED = "Event_VD_IN_C";
    /*Payment Navigation Event for Start Visit Flow*/
    public static final String START_VISIT_PAYMENT = "Event_VD_PA_V";
    /*Payment information added and saved*/
    public static final String START_VISIT_PAYMENT_ADDED = "Event_VD_PA_C";
    public static final String SELECT_PRACTICE = "Event_CAT_C";
    /*Visit details - Start visit modal*/
    public static final String START_VISIT = "Event_VD_GS";
    /*Video launch event*/
    public static final String START_VISIT_VIDEO_LAUNCH = "Event_VID_S";
    /*Waiting Room exit event*/
    public static final String START_VISIT_WAITING_ROOM_EXIT = "Event_WRC_E";
    /*Visit Complete event*/
    public static final String VISIT_COMPLETE = "Event_VC";
    /*Adult visit complete event*/
    public static final String ADULT_VISIT = "Event_VSA";
    /*Child visit complete event*/
    public static final String CHILD_VISIT = "Event_VSC";
    /*Enable Accessibility Mode Event*/
    public static final String EVENT_NAME_ENABLE_ACCESSIBILITY_MODE = "Event_EAM";
    /*Pharmacy added to Start Visit screen*/
    public static final String START_VISIT_PHARMACY_ADDED = "Event_PH_A";
    /*Forgot password view*/
    public static final String FORGOT_PASSWORD_VIEW = "Event_FP_V";
    /*Forgot password button click*/
    public static final String FORGOT_PASSWORD_BUTTON_CLICK = "Event_FP_C";
    /*Forgot email view*/
    public static final String FORGOT_EMAIL_VIEW = "Event_FE_V";
    /*Forgot email button click*/
    public static final String FORGOT_EMAIL_BUTTON_CLICK = "Event_FE_C";
    /*Login successful */
    public static final String LOGIN_SUCCESS = "Event_LN";
    /*Failure to Login event*/
    public static final String LOGIN_FAIL = "Event_LF";
    /*Visit Cancelled event*/
    public static final String VISIT_CANCELED = "Event_V_CA";
    /*Message Sent event*/
    public static final String MESSAGE_SENT = "Event_MMS";
    /*Enrollment Event Tracking*/
    public static final String ADULT_ENROLLMENT = "Event_ECA";
    /**
     * Adult and child variants differ only in the final letter, A or C, as in ADULT_VISIT and
     * CHILD_VISIT. Keep that pairing for new pairs.
     */
    public static final String CHILD_ENROLLMENT = "Event_ECC";
    public static final String SESSION_START_USER_STATUS = "Event_SS_US";
    public static final String VISIT_PURCHASE_EVENT = "Event_P";
    //Scheduled Visit event
    public static final String ADULT_APPOINTMENT_SCHEDULED = "Event_AMA";
    /**
     * Same A/C ending as the enrollment pair above.
     */
    public static final String CHILD_APPOINTMENT_SCHEDULED = "Event_AMC";
    public static final String TELEHEALTH_INVITE = "Event_THI";
}
