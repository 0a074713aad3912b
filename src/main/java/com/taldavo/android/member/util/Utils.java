package com.taldavo.android.member.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.taldavo.sdk.internal.util.CommonUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.TimeZone;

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
}
