/*
 * Builds password rules from a system-configuration JSON and checks which failure messages
 * validatePassword returns, always in the order length, letters, numbers, special characters.
 */
package com.taldavo.sdk.internal.entity.enrollment;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The password rules that the server's system configuration sets.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesImplTest {

    /**
     * Rules of length 8 to 12 with at least one special character; only the letters and numbers
     * requirements vary, and each message is one word so results read as lists of rule names.
     */
    private static PasswordRulesImpl rules(final boolean letters, final boolean numbers) {
        final String json = "{\"minPasswordLength\":8,\"maxPasswordLength\":12,"
                + "\"minimumNumberOfSpecialCharactersInPassword\":1,\"specialCharacterSetAllowedInPassword\":\"!,@\","
                + "\"passwordMustContainLetters\":" + letters + ",\"passwordMustContainNumbers\":" + numbers + ","
                + "\"passwordTooShortMessage\":\"short\",\"passwordTooLongMessage\":\"long\","
                + "\"passwordRequiresLettersMessage\":\"letters\",\"passwordRequiresNumbersMessage\":\"numbers\","
                + "\"passwordRequiresSpecialCharactersMessage\":\"special\"}";
        return (PasswordRulesImpl) new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(json, SystemConfigurationImpl.class).getPasswordRules();
    }

    @Test
    public void passwordIsCheckedAgainstEveryRule() {
        // abc is 3 characters with no digit and no special character, so it fails short, numbers
        // and special; it has letters, so there is no letters message.
        assertEquals(Arrays.asList("short", "numbers", "special"), rules(true, true).validatePassword("abc"));
        // 14 characters is over 12 and there are no letters; the digits and ! and @ satisfy the
        // rest.
        assertEquals(Arrays.asList("long", "letters"), rules(true, true).validatePassword("123456789012!@"));
        // 8 characters with a letter, a digit and ! passes every rule.
        assertEquals(Collections.emptyList(), rules(true, true).validatePassword("abcdef1!"));
    }

    @Test
    public void emptyPasswordGetsEachMessageOnceAndOnlyForRulesThatAreOn() {
        assertEquals(Arrays.asList("short", "letters", "numbers", "special"), rules(true, true).validatePassword(""));
        assertEquals(Arrays.asList("short", "special"), rules(false, false).validatePassword(""));
    }
}
