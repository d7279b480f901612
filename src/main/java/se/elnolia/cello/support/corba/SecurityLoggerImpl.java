/*
 * Receives connection and TLS events through the SecurityLogger interface and records each one as
 * a security event through the VLS singleton. Each event is named by one of the constants below
 * and carries the peer address, peer port and local port. The methods ending in 2 also carry a
 * cipher mode and go to logSecEvent2 instead. As an ORB initializer the object publishes itself as
 * the initial reference SecurityLogger during ORB start-up, so ORB-side code can resolve it by
 * that name.
 */
package se.elnolia.cello.support.corba;

import org.omg.CORBA.LocalObject;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.InvalidName;
import org.omg.PortableInterceptor.ORBInitializer;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.vls.VLS;
import se.elnolia.security.corba.SecurityLogger;

public class SecurityLoggerImpl extends LocalObject implements SecurityLogger, ORBInitializer {

    /**
     * Event names passed as the first argument to logSecEvent and logSecEvent2; each log method
     * maps to exactly one of them.
     */
    private static final String TCP_CONNECTION_OPENED = "TCPConnectionOpened";

    private static final String TCP_CONNECTION_CLOSED = "TCPConnectionClosed";

    private static final String SSL_SESSION_CREATED = "SSLSessionCreated";

    private static final String SSL_HANDSHAKE_EXCEPTION = "SSLHandshakeException";

    private static final String SSL_KEY_EXCEPTION = "SSLKeyException";

    private static final String SSL_PEER_UNVERIFIED_EXCEPTION = "SSLPeerUnverifedException";

    private static final String SSL_PROTOCOL_EXCEPTION = "SSLProtocolException";

    /**
     * Fetched once per instance when it is constructed, so all events from this object go to the
     * same VLS.
     */
    private VLS vlsObj = VLS.instance();

    public SecurityLoggerImpl() {
    }

    /**
     * TCP events have no extra detail, so null is passed as additional info.
     */
    public void logTCPConnectionOpened(String peerAddress, int peerPort, int localPort) {
        vlsObj.logSecEvent(TCP_CONNECTION_OPENED, peerAddress, peerPort, localPort, null);
    }

    public void logTCPConnectionClosed(String peerAddress, int peerPort, int localPort) {
        vlsObj.logSecEvent(TCP_CONNECTION_CLOSED, peerAddress, peerPort, localPort, null);
    }

    public void logSSLSessionCreated(String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent(SSL_SESSION_CREATED, peerAddress, peerPort, localPort, additionalInfo);
    }

    public void logSSLHandshakeException(String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent(SSL_HANDSHAKE_EXCEPTION, peerAddress, peerPort, localPort, additionalInfo);
    }

    public void logSSLKeyException(String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent(SSL_KEY_EXCEPTION, peerAddress, peerPort, localPort, additionalInfo);
    }

    public void logSSLPeerUnverifiedException(String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent(SSL_PEER_UNVERIFIED_EXCEPTION, peerAddress, peerPort, localPort, additionalInfo);
    }

    public void logSSLProtocolException(String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent(SSL_PROTOCOL_EXCEPTION, peerAddress, peerPort, localPort, additionalInfo);
    }

    /**
     * The cipher mode comes first in the parameters but is passed last to logSecEvent2.
     */
    @Override
    public void logSSLHandshakeException2(String cipherMode, String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent2(SSL_HANDSHAKE_EXCEPTION, peerAddress, peerPort, localPort, additionalInfo, cipherMode);
    }

    @Override
    public void logSSLKeyException2(String cipherMode, String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent2(SSL_KEY_EXCEPTION, peerAddress, peerPort, localPort, additionalInfo, cipherMode);
    }

    @Override
    public void logSSLPeerUnverifiedException2(String cipherMode, String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent2(SSL_PEER_UNVERIFIED_EXCEPTION, peerAddress, peerPort, localPort, additionalInfo, cipherMode);
    }

    @Override
    public void logSSLProtocolException2(String cipherMode, String peerAddress, int peerPort, int localPort, String additionalInfo) {
        vlsObj.logSecEvent2(SSL_PROTOCOL_EXCEPTION, peerAddress, peerPort, localPort, additionalInfo, cipherMode);
    }

    /**
     * Runs during ORB initialization, before the ORB is usable. InvalidName is raised if the name
     * is empty or already registered; the failure is then only logged and start-up continues.
     */
    @Override
    public void pre_init(ORBInitInfo info) {
        try {
            info.register_initial_reference("SecurityLogger", this);
            MessageLog.info(this.getClass(), "SecurityLogger published.");
        } catch (InvalidName e) {
            MessageLog.traceError(this.getClass(), "Failed to publish security logger.", e);
        }
    }

    /**
     * Nothing needs to happen after initialization; the registration in pre_init is sufficient.
     */
    @Override
    public void post_init(ORBInitInfo info) {

    }
}
