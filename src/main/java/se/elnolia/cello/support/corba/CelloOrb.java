package se.elnolia.cello.support.corba;

import java.util.Properties;

import org.jacorb.transport.IIOPTransportCurrentInitializer;
import org.omg.CORBA.ORB;

import se.elnolia.security.corba.ORBInit;

/**
 * Holds the one ORB of the JVM, created on first use with the security logger and the IIOP
 * transport current registered as ORB initializers.
 */
public class CelloOrb {

    private static final String INITIALIZER_PREFIX = "org.omg.PortableInterceptor.ORBInitializerClass.";

    private static CelloOrb instance;

    private ORB orb;

    public static synchronized CelloOrb instance() {
        if (instance == null) {
            instance = new CelloOrb();
        }
        return instance;
    }

    private CelloOrb() {
        Properties props = ORBInit.getOrbProperties();
        // These are portable interceptor initializer properties: the ORB takes the class from the
        // key name, and the value is left empty.
        props.setProperty(INITIALIZER_PREFIX + SecurityLoggerImpl.class.getName(), "");
        props.setProperty(INITIALIZER_PREFIX + IIOPTransportCurrentInitializer.class.getName(), "");
        // There are no command-line arguments; all configuration comes from props.
        orb = ORB.init(new String[0], props);
    }

    public ORB getOrb() {
        return orb;
    }
}
