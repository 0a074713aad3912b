/*
 * Finds a card's type by testing its number against each CreditCardType's regex, in list order. A
 * CVV is checked only by its length against the type found, and an unknown number fails every
 * check.
 */
package app.payment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.billing.CreditCardType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardValidator {
    private List<CreditCardType> cardTypes = null;

    public CreditCardValidator(@NonNull final List<CreditCardType> cardTypes) {
        this.cardTypes = cardTypes;
    }

    /**
     * The whole trimmed number must match. An empty number, or an empty or null pattern, gives
     * false. The pattern is compiled again on each call.
     */
    private boolean matchesPattern(@NonNull final String cardNumber, final String pattern) {
        boolean retValue = false;

        if (!(TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(pattern))) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(cardNumber.trim());
            retValue = m.matches();
        }
        return retValue;
    }

    @Nullable
    public CreditCardType findCardType(@NonNull final String cardNumber) {
        // If regexes overlap, the first matching type in the list wins.
        for (CreditCardType ccType : cardTypes) {
            if (matchesPattern(cardNumber, ccType.getRegex())) {
                return ccType;
            }
        }
        return null;
    }

    public boolean isValidCvv(@NonNull final String cardNumber, @NonNull final String cvv) {
        final CreditCardType type = findCardType(cardNumber);
        return hasCvvLength(type, cvv);
    }

    public boolean hasCvvLength(final CreditCardType type, @NonNull final String cvv) {
        // Only the length is compared: for a type with CVV length 3, "123" and "abc" pass and
        // "1234" fails; a null type fails.
        return type != null && cvv.length() == type.getCvvLength();
    }

    public boolean isKnownCardNumber(@NonNull final String cardNumber) {
        return !TextUtils.isEmpty(cardNumber) && findCardType(cardNumber) != null;
    }
}
