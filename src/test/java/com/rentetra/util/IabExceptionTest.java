/*
 * Checks that IabException puts a code and message into its result and its own message, keeps the
 * cause, and returns a given IabResult as the very same object.
 */
package com.rentetra.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class IabExceptionTest {

    @Test
    public void exceptionCarriesItsResult() {
        Exception cause = new Exception();
        IabException e = new IabException(7, "billing failed", cause);
        assertEquals(7, e.getResult().mResponse);
        assertEquals("billing failed", e.getResult().getMessage());
        assertEquals("billing failed", e.getMessage());
        assertSame(cause, e.getCause());
        IabResult r = new IabResult(3, "m");
        assertSame(r, new IabException(r).getResult());
    }
}
