/*
 * Reads visit costs from server JSON and checks two derived results: whether a payment method is
 * required, and how the server's eligibility error code becomes an SDK error. Runs under plain
 * JUnit with no Android runtime.
 */
package com.taldavo.sdk.internal.entity.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;

import org.junit.Test;

/**
 * The cost of a visit as the server sends it, with the visit and after a cost update.
 */
public class VisitCostImplTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Wraps one eligibility error code in a cost JSON so each folding can be checked in one line.
     */
    private VisitCostImpl cost(final String eligibilityRequestError) {
        return gson.fromJson("{\"visitCost\":{\"eligibilityRequestError\":\"" + eligibilityRequestError + "\"}}",
                VisitCostWrapper.class).getVisitCost();
    }

    @Test
    public void costDecidesPaymentAndEligibilityError() {
        final VisitImpl visit = gson.fromJson("{\"visit\":{\"visitCost\":{\"zeroCostVisit\":false,"
                + "\"eligibilityRequestError\":\"INACCURATE_DEPENDENT_SUBSCRIBER_INFO\","
                + "\"eligibilityRequestErrorSuggestion\":{\"description\":\"Check the dependent\"}}}}", VisitWrapper.class).getVisit();
        // zeroCostVisit false means a payment method is required.
        assertTrue(visit.requiresPaymentMethod());
        // The error's reason is the folded SDK code, and the server's suggestion description is
        // carried over.
        final SDKError error = ((VisitCostImpl) visit.getVisitCost()).getEligibilityError();
        assertEquals("VALIDATION_BAD_ELIG_INFO", error.getSDKErrorReason());
        assertEquals("Check the dependent", error.getSDKResponseSuggestion().getDescription());

        // Both results follow the replaced cost: a zero-cost visit with no error code needs no
        // payment and yields a null error.
        visit.setVisitCost(gson.fromJson("{\"visitCost\":{\"zeroCostVisit\":true}}", VisitCostWrapper.class).getData());
        assertFalse(visit.requiresPaymentMethod());
        assertNull(((VisitCostImpl) visit.getVisitCost()).getEligibilityError());
    }

    @Test
    public void serverEligibilityCodesFoldIntoSdkCodes() {
        // Subscriber-info codes fold to VALIDATION_BAD_ELIG_INFO, CONNECTION_TIMEOUT passes
        // through unchanged, and PLAN_NOT_FOUND folds to VALIDATION_ELIG_EXCEPTION.
        assertEquals("VALIDATION_BAD_ELIG_INFO", cost("INACCURATE_PRIMARY_SUBSCRIBER_INFO").getEligibilityRequestError());
        assertEquals("CONNECTION_TIMEOUT", cost("CONNECTION_TIMEOUT").getEligibilityRequestError());
        assertEquals("VALIDATION_ELIG_EXCEPTION", cost("PLAN_NOT_FOUND").getEligibilityRequestError());
    }
}
