/*
 * Stand-in for the node's security event log: each event is written as one line on standard
 * output.
 */
package se.elnolia.cello.vls;

import se.elnolia.cello.support.debug.MessageLog;

public class VLS {

    private static final VLS instance = new VLS();

    public static VLS instance() {
        return instance;
    }

    private VLS() {
    }

    public void logSecEvent(String event, String peerAddress, int peerPort, int localPort, String info) {
        MessageLog.info(VLS.class, event + " peer=" + peerAddress + ":" + peerPort + " localPort=" + localPort + " info=" + info);
    }

    public void logSecEvent2(String event, String peerAddress, int peerPort, int localPort, String info, String cipherMode) {
        MessageLog.info(VLS.class, event + " peer=" + peerAddress + ":" + peerPort + " localPort=" + localPort + " info=" + info
                + " cipherMode=" + cipherMode);
    }
}
