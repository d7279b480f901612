/*
 * Tests the SecurityLogger that the Cello ORB registers as the initial reference "SecurityLogger".
 * logSSLKeyException2 is expected to reach the VLS stub, whose line on standard output must
 * contain the event name, peer, both ports, the info text and the cipher mode.
 */
package se.elnolia.cello.support.corba;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import se.elnolia.security.corba.SecurityLogger;

public class SecurityLoggerImplTest {

    @Test
    public void eventsReachVls() throws Exception {
        SecurityLogger logger = (SecurityLogger) CelloOrb.instance().getOrb().resolve_initial_references("SecurityLogger");
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            // The ...2 methods take the cipher mode first, while VLS.logSecEvent2 takes it last,
            // so the implementation has to reorder the arguments.
            logger.logSSLKeyException2("TLSv1.3", "peer.example", 4711, 4712, "bad key");
        } finally {
            System.setOut(out);
        }
        String line = bytes.toString();
        for (String value : new String[] { "SSLKeyException", "peer.example", "4711", "4712", "bad key", "TLSv1.3" }) {
            assertTrue(line, line.contains(value));
        }
    }
}
