/*
 * Stand-in for the node's TLS configuration service: the enabled cipher suites are those of the
 * JVM's default SSLContext.
 */
package se.elnolia.cello.oms;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import se.elnolia.cello.support.debug.MessageLog;

public class CipherSubscriber {

    private static final CipherSubscriber instance = new CipherSubscriber();

    private String subscribedContext;

    public static CipherSubscriber getInstance() {
        return instance;
    }

    private CipherSubscriber() {
    }

    /**
     * @param role
     *            "client" or "server"
     * @return the cipher suites enabled for that role, joined with ':'
     */
    public String getEnabledCiphers(String role) {
        try {
            SSLEngine engine = SSLContext.getDefault().createSSLEngine();
            engine.setUseClientMode("client".equals(role));
            return String.join(":", engine.getEnabledCipherSuites());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void sendIpomCsucjiTlsSubscribeReq(String context) {
        subscribedContext = context;
        MessageLog.info(CipherSubscriber.class, "TLS subscription from " + subscribedContext);
    }
}
