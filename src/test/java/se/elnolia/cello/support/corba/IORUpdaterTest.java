/*
 * Tests IORUpdater.updateIor, which is expected to replace the host of an IOR and to replace its
 * port unless the given port is 0. The result is read back with the helpers in IORManagerTest.
 */
package se.elnolia.cello.support.corba;

import static org.junit.Assert.*;

import org.jacorb.orb.ORB;
import org.jacorb.orb.iiop.IIOPAddress;
import org.junit.Test;

public class IORUpdaterTest {

    @Test
    public void replacesHostAndPortUnlessZero() throws Exception {
        ORB orb = (ORB) CelloOrb.instance().getOrb();
        String ior = IORManagerTest.newIor(orb);
        int port = IORManagerTest.address(orb, ior).getPort();
        // Port 0 keeps the port read from the original IOR.
        IIOPAddress kept = IORManagerTest.address(orb, IORUpdater.updateIor(ior, orb, "203.0.113.1", 0));
        assertEquals("203.0.113.1", kept.getHostName());
        assertEquals(port, kept.getPort());
        // port + 1 is sure to differ from the original port, so the change can be seen.
        IIOPAddress moved = IORManagerTest.address(orb, IORUpdater.updateIor(ior, orb, "203.0.113.2", port + 1));
        assertEquals("203.0.113.2", moved.getHostName());
        assertEquals(port + 1, moved.getPort());
    }
}
