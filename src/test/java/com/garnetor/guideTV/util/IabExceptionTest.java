/*
 * Checks that an IabException built from a response code and a text reports that text as its
 * message, and that the message is the same String its result holds.
 */
package com.garnetor.guideTV.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IabExceptionTest {

    @Test
    public void carriesItsResultsMessage() {
        IabException e = new IabException(3, "Billing service unavailable", new IllegalStateException());

        assertEquals("Billing service unavailable", e.getMessage());
        assertSame(e.getResult().getMessage(), e.getMessage());
    }
}
