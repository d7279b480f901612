/*
 * Tests that the PmRecoveryHandler singleton calls init on every listener before it calls start on
 * any, in the order the listeners were added, and that it skips a null listener.
 */
package se.elnolia.cello.pms.generic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PmRecoveryHandlerTest {

    @Test
    public void callsInitThenStartOfEachListenerInOrder() {
        final StringBuilder calls = new StringBuilder();
        PmStateListener[] ls = new PmStateListener[2];
        for (int i = 0; i < 2; i++) {
            // Copies the loop index into a final local so that each anonymous listener captures
            // its own value.
            final int n = i;
            ls[i] = new PmStateListener() {
                public void init() {
                    calls.append("i" + n);
                }

                public void start() {
                    calls.append("s" + n);
                }
            };
        }
        PmRecoveryHandler h = PmRecoveryHandler.instance();
        h.addPmStateListener(ls[0]);
        h.addPmStateListener(null);
        h.addPmStateListener(ls[1]);
        try {
            h.callInit();
            h.callStart();
        } finally {
            h.removePmStateListener(ls[0]);
            h.removePmStateListener(ls[1]);
        }
        // "i0i1s0s1" shows that both init calls come before both start calls, and that the null
        // entry added nothing.
        assertEquals("i0i1s0s1", calls.toString());
    }
}
