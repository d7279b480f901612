/*
 * Tests IORManager storing an object reference as IOR files under public_html/cello/ior_files in a
 * temporary root. Simulated mode is switched on with the SIM and oms.javasim.root.dir system
 * properties. The helper supplies fixed IPv4 and IPv6 node addresses. The written IORs are parsed
 * back through JacORB to read the host of their effective IIOP profile.
 */
package se.elnolia.cello.support.corba;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.jacorb.orb.ORB;
import org.jacorb.orb.ParsedIOR;
import org.jacorb.orb.iiop.IIOPAddress;
import org.jacorb.orb.iiop.IIOPProfile;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.PortableServer.POAHelper;

public class IORManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ORB orb = (ORB) CelloOrb.instance().getOrb();

    private final IpAddressHelper helper = new IpAddressHelper() {
        public String getIpv4Address() {
            return "192.0.2.7";
        }

        public String getIpv6Address() {
            return "2001:db8::7";
        }
    };

    /**
     * The copy is taken when the test object is built, before any setProperty call, so restoring
     * it removes SIM, the root directory and the proxy host.
     */
    private final Properties saved = (Properties) System.getProperties().clone();

    @After
    public void restore() {
        System.setProperties(saved);
    }

    static String newIor(ORB orb) throws Exception {
        // Creates a reference from RootPOA without activating a servant; this only produces a
        // valid IOR string carrying this ORB's address.
        return orb.object_to_string(POAHelper.narrow(orb.resolve_initial_references("RootPOA")).create_reference("IDL:Test:1.0"));
    }

    static IIOPAddress address(ORB orb, String ior) {
        // The cast assumes the effective profile is IIOP.
        return (IIOPAddress) ((IIOPProfile) new ParsedIOR(orb, ior).getEffectiveProfile()).getAddress();
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "public_html/cello/ior_files/" + name).toPath()));
    }

    private void storeInSim(String ior) {
        System.setProperty("SIM", "");
        System.setProperty("oms.javasim.root.dir", tmp.getRoot().getPath());
        IORManager manager = new IORManager(helper);
        // The same IOR is given for both address families; the manager is expected to write each
        // file with that family's host.
        manager.setObjectReference(ior);
        manager.setIpv6ObjectReference(ior);
        assertTrue(manager.storeReference());
    }

    @Test
    public void writesIorPerAddressFamily() throws Exception {
        String ior = newIor(orb);
        storeInSim(ior);
        assertEquals("192.0.2.7", address(orb, read("nameroot.ior")).getHostName());
        // The IPv6 host reads back in full uncompressed form, so 2001:db8::7 compares as
        // 2001:db8:0:0:0:0:0:7.
        assertEquals("2001:db8:0:0:0:0:0:7", address(orb, read("ipv6_nameroot.ior")).getHostName());
    }

    @Test
    public void proxyHostKeepsOnlyDefaultIor() throws Exception {
        String ior = newIor(orb);
        // With a proxy host set, the IOR is expected to be stored exactly as given, and no IPv6
        // file is written.
        System.setProperty("jacorb.ior_proxy_host", "proxy.example");
        storeInSim(ior);
        assertEquals(ior, read("nameroot.ior"));
        assertFalse(new File(tmp.getRoot(), "public_html/cello/ior_files/ipv6_nameroot.ior").exists());
    }
}
