/*
 * Process-wide singleton that forwards cipher queries and TLS subscribe requests to the
 * CipherSubscriber singleton, so callers in this package need not reach it directly.
 */
package se.elnolia.cello.support.corba;

import se.elnolia.cello.oms.CipherSubscriber;

public class CipherHelper {
    private static CipherHelper instance = new CipherHelper();
    
    public static CipherHelper instance() {
        return instance;
    }
    
    private CipherHelper() {}
    
    public String getEnabledCiphers(String role) {
        return CipherSubscriber.getInstance().getEnabledCiphers(role);
    }
    
    public void sendIpomCsucjiTlsSubscribeReq(String context) {
        CipherSubscriber.getInstance().sendIpomCsucjiTlsSubscribeReq(context);
    }
}
