package com.taldavo.android.member.util;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import androidx.fragment.app.FragmentActivity;

import com.taldavo.android.member.activity.engagement.WaitingRoomActivity;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.fragment.ProviderInfoResponderFragment;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.util.CommonUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.TimeZone;
import java.util.Locale;

/**
 * Static helpers shared by the member app's screens.
 */
public class Utils {

    /**
     * Reads a string the app stored in its default shared preferences, such as the remembered
     * username under "my_username".
     *
     * @return the stored string, or null when nothing is stored under the key.
     */
    public static String getSharedPreferenceString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * @return true when the text has the form of an e-mail address: a name, '@' and a domain with
     * at least one '.'.
     */
    public static boolean isEmailValid(Context context, String email) {
        return CommonUtils.isValidEmail(email);
    }

    /**
     * @return the specialty key as the attribution service gets it: its SHA-256 digest in hex, so
     * the platform's own keys don't leave the app
     */
    public static String obfuscateSpecialtyKey(String specialtyKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(specialtyKey.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return true when the text is null or holds only white space
     */
    public static boolean isBlank(String text) {
        return !CommonUtils.hasText(text);
    }

    /**
     * @return the milliseconds from start to end, or null when either is missing
     */
    public static Long calculateDuration(Date start, Date end) {
        return start == null || end == null ? null : end.getTime() - start.getTime();
    }

    /**
     * @return the date and time as the platform writes them (RFC 3339, with the zone's offset), in
     * the device's time zone
     */
    public static String formatRFCDateTime(Date date) {
        return CommonUtils.formatDate(date, TimeZone.getDefault());
    }

    /**
     * @return the format with its "%s" places filled in with the values, in their order
     */
    public static String formatMessage(Context context, String format, String... values) {
        return String.format(getSupportedLocale(context), format, (Object[]) values);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * @return the device's locale, which the app's texts are formatted in
     */
    public static Locale getSupportedLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Loads the provider's details through a ProviderInfoResponderFragment added under the tag; the
     * activity gets them as its OnProviderInfoUpdatedListener.
     */
    public static <T extends FragmentActivity & ProviderInfoResponderFragment.OnProviderInfoUpdatedListener> void fetchProviderInfo(
            ProviderInfo provider, T activity, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(ProviderInfoResponderFragment.newInstance(provider), tag).commitAllowingStateLoss();
    }

    /**
     * @return the intent of the started visit's waiting room
     * @param providerInfo not read by the waiting room
     * @param fromAppointment not read by the waiting room
     */
    public static Intent getWaitingRoomIntent(Context context, EngagementInfo engagementInfo, ProviderInfo providerInfo,
                                              boolean fromAppointment) {
        return new Intent(context, WaitingRoomActivity.class).putExtra(WaitingRoomActivity.ENGAGEMENT_INFO, engagementInfo);
    }
}
