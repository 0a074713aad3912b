/*
 * Checks the validator that the initialized SDK provides, using the card types it reads from the
 * platform: spaced input, CVV length, and unknown or empty numbers.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taldavo.sdk.internal.PlatformTestBase;

import org.junit.Test;

public class CreditCardValidatorTest extends PlatformTestBase {

    /** The card types are the platform's, read at initialization. */
    @Test
    public void cardsAreKnownByTheirTypesPatternAndCvvLength() throws Exception {
        final CreditCardValidator validator = initializedSdk().getCreditCardUtil();
        // Outer spaces are trimmed before matching.
        assertEquals("VISA", validator.findCardType(" 4111111111111111 ").getType());
        // This number's type takes a four-digit CVV, so three digits are rejected.
        assertTrue(validator.isValidCvv("378282246310005", "1234"));
        assertFalse(validator.isValidCvv("378282246310005", "123"));
        // Spaces inside the number prevent a match, so no type is found.
        assertNull(validator.findCardType("4111 1111 1111 1111"));
        // A number with no known type never has a valid CVV.
        assertFalse(validator.isValidCvv("9999999999999999", "123"));
        assertFalse(validator.isKnownCardNumber(""));
    }
}
