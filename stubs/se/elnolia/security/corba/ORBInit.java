/*
 * Stand-in for the node's security package: the ORB settings it hands to the JVM's ORB.
 */
package se.elnolia.security.corba;

import java.util.Map;
import java.util.Properties;

public class ORBInit {

    private ORBInit() {
    }

    /**
     * @return a new set of properties: the JacORB ORB classes plus every system property whose
     *         key starts with "jacorb."
     */
    public static Properties getOrbProperties() {
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            if (e.getKey().toString().startsWith("jacorb.")) {
                props.put(e.getKey(), e.getValue());
            }
        }
        return props;
    }
}
