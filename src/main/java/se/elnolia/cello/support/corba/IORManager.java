/*
 * Writes the in-memory naming-context object references to IOR files under a fixed directory on
 * the local host. Callers set the references through the setters, then call storeReference. That
 * call deletes old files and writes the default reference. Unless the ORB has a proxy host
 * configured, it also writes address-specific variants produced by IORUpdater for each available
 * IPv4 and IPv6 address. The directory root depends on the SIM system property, and each write
 * retries briefly when the file cannot be opened.
 */
package se.elnolia.cello.support.corba;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.jacorb.orb.ORB;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.security.corba.ORBInit;

/**
 * Creates and stores an IOR file to the local host.
 */
public class IORManager {

    /**
     * Root used in simulation when oms.javasim.root.dir is not set; see pathPrefix.
     */
    private static final String HOST_PATH = "/host";

    private static final String TARGET_PATH = "/c";

    private static final String IOR_FILE_URL_PATH = "/public_html/cello/ior_files/";

    private static final String ROOT_NAMING_CONTEXT_FILENAME = "nameroot.ior";

    private static final String IPV6_ROOT_NAMING_CONTEXT_FILENAME = "ipv6_nameroot.ior";

    private static final String JACORB_IOR_PROXY_HOST = "jacorb.ior_proxy_host";

    /**
     * Milliseconds slept between attempts in storeReferenceToFile.
     */
    private static final int RETRY_INTERVAL = 500;

    /**
     * Must be set before storeReference; a null value makes ior.length() throw
     * NullPointerException, which storeReference catches and logs.
     */
    private String objectReference;

    private String ipv6ObjectReference;

    private IpAddressHelper ipAddressHelper;

    public IORManager() {
        ipAddressHelper = IpAddressHelper.instance();
    }

    public IORManager(IpAddressHelper ipAddressHelper) {
        this.ipAddressHelper = ipAddressHelper;
    }

    /**
     * Stores the IORs to the host that CELLO is running on. This method is blocking.
     * 
     * @return true unless storing failed with an exception
     */
    public boolean storeReference() {
        boolean ok = false;
        try {
            deleteIOR(ROOT_NAMING_CONTEXT_FILENAME);
            deleteIOR(IPV6_ROOT_NAMING_CONTEXT_FILENAME);

            storeDefaultIOR();

            // With a proxy host configured only the default IOR is written; otherwise the IPv4
            // variant overwrites the nameroot.ior just written by storeDefaultIOR, while the IPv6
            // variant goes to its own file.
            if (!ORBInit.getOrbProperties().containsKey(JACORB_IOR_PROXY_HOST)) {
                if (ipAddressHelper.getIpv4Address() != null) {
                    ok = storeIPv4IOR();
                }
                if (ipAddressHelper.getIpv6Address() != null) {
                    ok = storeIPv6IOR();
                }
            } else {
                MessageLog.info(IORManager.class, JACORB_IOR_PROXY_HOST + " property is set");
            }

            ok = true;

        } catch (Exception e) {
            MessageLog.info(IORManager.class, "Could not create all IOR files, " + e.getMessage());

        }
        return ok;
    }

    /**
     * For example, on target (SIM unset) type nameroot.ior gives
     * /c/public_html/cello/ior_files/nameroot.ior.
     */
    private File getIORFile(String type) {
        StringBuffer dir = new StringBuffer(pathPrefix());
        dir.append(IOR_FILE_URL_PATH).append(type);
        return new File(dir.toString());
    }

    /**
     * Deletes an existing IOR file.
     * 
     * @param type
     *            either standard in storage or ip specific
     */
    private void deleteIOR(String type) {
        File file = getIORFile(type);
        // Creating the directory here lets the later FileWriter open the file even on first start.
        ensureDirectory(file);
        if (file.exists()) {
            MessageLog.trace(5, getClass(), "Deleting file " + file.getName());
            file.delete();
        }
    }

    /**
     * Stores the IOR which have been fetched and saved in memory.
     * 
     * @return false if operation failed
     */
    public boolean storeDefaultIOR() {
        return storeReferenceToFile(getIORFile(ROOT_NAMING_CONTEXT_FILENAME), objectReference);
    }

    private boolean storeIPv6IOR() {
        return storeReferenceToFile(getIORFile(IPV6_ROOT_NAMING_CONTEXT_FILENAME), IORUpdater.updateIor(ipv6ObjectReference, (ORB) CelloOrb.instance().getOrb(), ipAddressHelper.getIpv6Address(), 0));

    }

    private boolean storeIPv4IOR() {
        return storeReferenceToFile(getIORFile(ROOT_NAMING_CONTEXT_FILENAME), IORUpdater.updateIor(objectReference, (ORB) CelloOrb.instance().getOrb(), ipAddressHelper.getIpv4Address(), 0));
    }

    /**
     * Up to five attempts: a FileNotFoundException (file could not be opened) waits RETRY_INTERVAL
     * and tries again, returning false on the fifth; any other IOException fails at once.
     */
    private boolean storeReferenceToFile(File file, String ior) {
        int tries = 0;
        while (true) {
            try {
                ++tries;
                FileWriter writer = new FileWriter(file);
                writer.write(ior, 0, ior.length());
                writer.close();
                MessageLog.trace(5, getClass(), "Storing reference " + ior + " to " + file.getName());
                return true;
            } catch (FileNotFoundException e) {
                MessageLog.info(getClass(), "Failed to create " + file.getName() + " file, trying again. Exception caugtht: " + e);
                if (tries == 5) {
                    MessageLog.traceError(getClass(), "Could not create " + file.getName() + " file after 5 attempts", e);
                    return false;
                }
            } catch (IOException e) {
                MessageLog.traceError(getClass(), "Could not create IOR file", e);
                return false;
            }
            try {
                Thread.sleep(RETRY_INTERVAL);
            } catch (InterruptedException ex) {
                MessageLog.traceError(getClass(), "Thread interupted", ex);
            }
        }
    }

    /**
     * Without the SIM property the target root /c is used; with it, oms.javasim.root.dir, falling
     * back to /host.
     */
    private String pathPrefix() {
        String path;
        if (System.getProperty("SIM") == null) {
            path = TARGET_PATH;
        } else {
            path = System.getProperty("oms.javasim.root.dir", HOST_PATH);
        }
        return path;
    }

    /**
     * Creates a directory if required
     * 
     * @param file
     */
    private void ensureDirectory(File file) {
        String name = file.getName();
        String path = file.getPath();
        // Stripping the name from the path leaves the parent with its trailing separator, e.g.
        // /c/public_html/cello/ior_files/nameroot.ior gives /c/public_html/cello/ior_files/; a
        // bare name has no parent to create.
        if (!name.equals(path)) {
            String dir = path.substring(0, path.length() - name.length());
            new File(dir).mkdirs();
        }
    }

    public String getIpv6ObjectReference() {
        return ipv6ObjectReference;
    }

    public void setIpv6ObjectReference(String ipv6ObjectReference) {
        this.ipv6ObjectReference = ipv6ObjectReference;
    }

    public String getObjectReference() {
        return objectReference;
    }

    public void setObjectReference(String objectReference) {
        this.objectReference = objectReference;
    }

}
