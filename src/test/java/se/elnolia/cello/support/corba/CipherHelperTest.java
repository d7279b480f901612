/*
 * Tests that CipherHelper reports the server-mode cipher suites of the JVM's default SSLContext
 * joined with ':'. It also checks that a TLS subscription passes its context to a log written to
 * standard output, which is captured and then restored.
 */
package se.elnolia.cello.support.corba;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.junit.Test;

public class CipherHelperTest {

    @Test
    public void enabledCiphersAndSubscription() throws Exception {
        SSLEngine engine = SSLContext.getDefault().createSSLEngine();
        // Uses server mode to match the "server" role, since the enabled suites can differ between
        // client and server engines.
        engine.setUseClientMode(false);
        assertEquals(String.join(":", engine.getEnabledCipherSuites()), CipherHelper.instance().getEnabledCiphers("server"));
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The PrintStream flushes automatically, so the log line is already in bytes when it is
        // checked.
        System.setOut(new PrintStream(bytes, true));
        try {
            CipherHelper.instance().sendIpomCsucjiTlsSubscribeReq("cipherTestContext");
        } finally {
            System.setOut(out);
        }
        assertTrue(bytes.toString().contains("cipherTestContext"));
    }
}
