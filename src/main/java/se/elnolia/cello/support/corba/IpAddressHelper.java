package se.elnolia.cello.support.corba;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * Finds the addresses of this host that the IOR files are written for: the first address of
 * each family that is neither loopback nor link-local.
 */
public class IpAddressHelper {

    private static IpAddressHelper instance;

    public static synchronized IpAddressHelper instance() {
        if (instance == null) {
            instance = new IpAddressHelper();
        }
        return instance;
    }

    /**
     * Protected, so a subclass can override the lookups.
     */
    protected IpAddressHelper() {
    }

    /**
     * @return the first IPv4 address of this host as text, or null when there is none
     */
    public String getIpv4Address() {
        return findAddress(Inet4Address.class);
    }

    /**
     * @return the first IPv6 address of this host as text, without a zone, or null when there
     *         is none
     */
    public String getIpv6Address() {
        return findAddress(Inet6Address.class);
    }

    private String findAddress(Class<? extends InetAddress> family) {
        try {
            // Interfaces and addresses are taken in the order the platform lists them, so which
            // one is first depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback and link-local addresses are skipped; nothing else about the
                    // interface is checked.
                    if (family.isInstance(address) && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        // Addresses read from an interface carry its zone ("%eth0"), which an
                        // IOR host can't hold.
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        // For example, 2001:db8::1%eth0 becomes 2001:db8::1.
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            // When the interfaces can't be listed, the result is null, the same as when no address
            // is found.
            MessageLog.traceError(IpAddressHelper.class, "Could not read the network interfaces", e);
        }
        return null;
    }
}
