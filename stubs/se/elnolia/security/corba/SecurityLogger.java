/*
 * Stand-in for the node's security package: the logger the ORB's transports report
 * connection and TLS events to.
 */
package se.elnolia.security.corba;

public interface SecurityLogger {

    void logTCPConnectionOpened(String peerAddress, int peerPort, int localPort);

    void logTCPConnectionClosed(String peerAddress, int peerPort, int localPort);

    void logSSLSessionCreated(String peerAddress, int peerPort, int localPort, String additionalInfo);

    void logSSLHandshakeException(String peerAddress, int peerPort, int localPort, String additionalInfo);

    void logSSLKeyException(String peerAddress, int peerPort, int localPort, String additionalInfo);

    void logSSLPeerUnverifiedException(String peerAddress, int peerPort, int localPort, String additionalInfo);

    void logSSLProtocolException(String peerAddress, int peerPort, int localPort, String additionalInfo);

    void logSSLHandshakeException2(String cipherMode, String peerAddress, int peerPort, int localPort, String additionalInfo);

    void logSSLKeyException2(String cipherMode, String peerAddress, int peerPort, int localPort, String additionalInfo);

    void logSSLPeerUnverifiedException2(String cipherMode, String peerAddress, int peerPort, int localPort, String additionalInfo);

    void logSSLProtocolException2(String cipherMode, String peerAddress, int peerPort, int localPort, String additionalInfo);
}
