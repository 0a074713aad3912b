package com.taldavo.sdk.internal.entity.enrollment;

import android.text.TextUtils;

import com.taldavo.sdk.entity.enrollment.PasswordRules;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains the set of rules and messages that will be used to validate a user provided password.
 */
public class PasswordRulesImpl extends AbsParcelableEntity implements PasswordRules {

    public static final AbsParcelableEntity.EntityCreator<PasswordRulesImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(PasswordRulesImpl.class);

    private String specialCharactersAllowedInPassword;

    private int maxPasswordLength;

    private String passwordTooLongMessage;

    private boolean passwordMustContainNumbers;

    private String passwordRequiresNumbersMessage;

    private boolean passwordMustContainLetters;

    private String passwordRequiresLettersMessage;

    private String passwordContainsInvalidCharactersMessage;

    private int minPasswordLength;

    /**
     * Derived from specialCharactersAllowedInPassword in the constructor; nothing here updates it
     * afterwards.
     */
    private Set<String> specialCharsSet;

    private String passwordTooShortMessage;

    private String passwordRequiresSpecialCharactersMessage;

    private int minimumNumberOfSpecialCharactersInPassword;

    private String passwordRegularExpression;

    public PasswordRulesImpl(int maxPasswordLength, int minPasswordLength,
                      int minimumNumberOfSpecialCharactersInPassword, boolean passwordMustContainLetters,
                      boolean passwordMustContainNumbers, String specialCharactersAllowedInPassword, String passwordRegularExpression,
                      String passwordContainsInvalidCharactersMessage, String passwordRequiresLettersMessage, String passwordRequiresNumbersMessage,
                      String passwordRequiresSpecialCharactersMessage, String passwordTooLongMessage, String passwordTooShortMessage) {
        this.maxPasswordLength = maxPasswordLength;
        this.minPasswordLength = minPasswordLength;
        this.minimumNumberOfSpecialCharactersInPassword = minimumNumberOfSpecialCharactersInPassword;
        this.passwordMustContainLetters = passwordMustContainLetters;
        this.passwordMustContainNumbers = passwordMustContainNumbers;
        this.specialCharactersAllowedInPassword = specialCharactersAllowedInPassword;
        this.passwordRegularExpression = passwordRegularExpression;
        this.passwordContainsInvalidCharactersMessage = passwordContainsInvalidCharactersMessage;
        this.passwordRequiresLettersMessage = passwordRequiresLettersMessage;
        this.passwordRequiresNumbersMessage = passwordRequiresNumbersMessage;
        this.passwordRequiresSpecialCharactersMessage = passwordRequiresSpecialCharactersMessage;
        this.passwordTooLongMessage = passwordTooLongMessage;
        this.passwordTooShortMessage = passwordTooShortMessage;
        // specialCharactersAllowedInPassword must be non-null here. The list is split on commas:
        // "!,@,#" gives {"!", "@", "#"}. A comma can never be one of the entries, and any entry
        // longer than one character, such as " @" from "!, @", never matches in countSpecialChars.
        this.specialCharsSet = new HashSet<>(Arrays.asList(specialCharactersAllowedInPassword.split(",")));
    }

    /**
     * Counts the characters of the password that are in the allowed special characters set.
     */
    public int countSpecialChars(String password) {
        // A null or empty password, or an empty allowed list, counts as 0 special characters.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(this.specialCharactersAllowedInPassword)) {
            return 0;
        }
        int i = 0;
        int ct = 0;

        for (; i < password.length(); ++i) {
            // Tests one UTF-16 char at a time against the set. For example, "a!b@!" with {"!",
            // "@"} counts 3.
            if (this.specialCharsSet.contains(password.substring(i, i + 1))) {
                ++ct;
            }
        }
        return ct;
    }


    /**
     * Get the maximum number of characters required in a password.
     *
     * @return The maximum number of characters required in a consumer password.
     */
    public int getMaxPasswordLength() {
        return maxPasswordLength;
    }

    /**
     * Get the minimum number of characters required in a password.
     *
     * @return The minimum number of characters required in a consumer password.
     */
    public int getMinPasswordLength() {
        return minPasswordLength;
    }

    /**
     * Get the minimum number of special characters required in a password.
     *
     * @return The minimum number of special characters required in a consumer password.
     */
    public int getMinimumNumberOfSpecialCharactersInPassword() {
        return minimumNumberOfSpecialCharactersInPassword;
    }

    /**
     * Get error message to be displayed in case of a password containing invalid characters
     *
     * @return error message
     */
    public String getPasswordContainsInvalidCharactersMessage() {
        return passwordContainsInvalidCharactersMessage;
    }

    /**
     * Get regular expression with allowed password characters
     *
     * @return regular expression for allowed password characters
     */
    public String getPasswordRegularExpression() {
        return passwordRegularExpression;
    }

    /**
     * Get error message that will be shown to the consumer in the event that they choose a password without
     * letters in it when they are required for the given site.
     *
     * @return The requires letters message.
     */
    public String getPasswordRequiresLettersMessage() {
        return passwordRequiresLettersMessage;
    }

    /**
     * Get error message that will be shown to the consumer in the event that they choose a password without
     * numbers in it when they are required for the given site.
     *
     * @return The requires numbers message.
     */
    public String getPasswordRequiresNumbersMessage() {
        return passwordRequiresNumbersMessage;
    }

    /**
     * Get error message that will be shown to the consumer in the event that they choose a password without
     * special characters in it when they are required for the given site.
     *
     * @return The requires special characters message.
     */
    public String getPasswordRequiresSpecialCharactersMessage() {
        return passwordRequiresSpecialCharactersMessage;
    }

    /**
     * Get error message that will be shown to the consumer in the event that they choose a password longer than
     * the maximum length for the given site.
     *
     * @return The too long message.
     */
    public String getPasswordTooLongMessage() {
        return passwordTooLongMessage;
    }

    /**
     * Get error message that will be shown to the consumer in the event that they choose a password shorter than
     * the minimum length for the given site.
     *
     * @return The too short message.
     */
    public String getPasswordTooShortMessage() {
        return passwordTooShortMessage;
    }

    /**
     * Get the string containing all special characters that are allowed to be used when is being created
     * for the given site. Special characters should be separated by commas.
     * <p>
     * Example: `[`, `]`, `!`, `@`, `#`, `$`, `%`, `^`, `*`</p>
     *
     * @return The special characters allowed in password.
     */
    public String getSpecialCharactersAllowedInPassword() {
        return specialCharactersAllowedInPassword;
    }

    /**
     * Does this site require that a password contains letters?
     *
     * @return Whether or not passwords must contain letters.
     */
    public boolean isPasswordMustContainLetters() {
        return passwordMustContainLetters;
    }

    /**
     * Does this site require that a password contains a number?
     *
     * @return Whether or not passwords must contain numbers.
     */
    public boolean isPasswordMustContainNumbers() {
        return passwordMustContainNumbers;
    }

    /**
     * The result lists the length message first, then the letters, numbers and special-character
     * messages in that order. An empty list means the password passed every rule.
     */
    public List<String> validatePassword(String password) {
        List<String> errors = new ArrayList(this.validatePasswordContentsList(password));
        String lengthError = this.validatePasswordLength(password);
        if (!TextUtils.isEmpty(lengthError) && !errors.contains(lengthError)) {
            errors.add(0, lengthError);
        }

        return errors;
    }

    /**
     * Returns the same list as validatePasswordContentsList, typed as a raw List.
     */
    public List validatePasswordContents(String password) {
        return this.validatePasswordContentsList(password);
    }

    /**
     * Both bounds are inclusive. With min 8 and max 20, lengths 8 to 20 give null, 7 gives the
     * too-short message and 21 gives the too-long one. A null or empty password is always too
     * short, even when the minimum is 0.
     */
    public String validatePasswordLength(String password) {
        String message = null;
        if (!TextUtils.isEmpty(password) && password.length() >= this.minPasswordLength) {
            if (password.length() > this.maxPasswordLength) {
                message = this.passwordTooLongMessage;
            }
        } else {
            message = this.passwordTooShortMessage;
        }

        return message;
    }

    public String validateSpecialCharsInPassword(String password) {
        // Returns null once the count reaches the minimum, so a minimum of 0 never fails. With a
        // minimum of 2 and "!" allowed, "ab!1" counts 1 and gets the message.
        return this.countSpecialChars(password) < this.minimumNumberOfSpecialCharactersInPassword ? this.passwordRequiresSpecialCharactersMessage : null;
    }

    public ArrayList<String> validatePasswordContentsList(String password) {
        ArrayList<String> errors = new ArrayList();
        // A null or empty password gets the too-short message here, and the letters and numbers
        // messages only when those rules are on.
        if (TextUtils.isEmpty(password)) {
            errors.add(this.passwordTooShortMessage);
        }

        // Only ASCII letters count, so a password whose only letters are accented fails this
        // check.
        if (this.passwordMustContainLetters && (TextUtils.isEmpty(password) || !password.matches(".*[A-Za-z].*"))) {
            errors.add(this.passwordRequiresLettersMessage);
        }

        if (this.passwordMustContainNumbers && (TextUtils.isEmpty(password) || !password.matches(".*[0-9].*"))) {
            errors.add(this.passwordRequiresNumbersMessage);
        }

        // An empty password counts 0 special characters, so this message is added whenever the
        // minimum is above 0.
        String specialCharsError = this.validateSpecialCharsInPassword(password);
        if (!TextUtils.isEmpty(specialCharsError)) {
            errors.add(specialCharsError);
        }

        return errors;
    }
}
