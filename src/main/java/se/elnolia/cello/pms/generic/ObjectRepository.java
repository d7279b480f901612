package se.elnolia.cello.pms.generic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * The MO types of the node with their PM counters and counter types, and the scanner factories
 * registered by scanner name.
 * 
 * The MO types are read from the class resource ObjectRepository.txt: one line per MO type, the
 * type followed by its counters as name:type, separated by white space.
 */
class ObjectRepository {

    private static final String DATA_FILE = "ObjectRepository.txt";

    /**
     * The counter type KPIs can't use.
     */
    private static final String PDF = "PDF";

    private static ObjectRepository theInstance = null;

    private Map moTypes = new Hashtable(); // MO type -> List of its counter names
    private Map counterTypes = new Hashtable(); // counter name -> counter type
    private Map factories = new Hashtable(); // scanner name -> BasicScannerFactory

    private ObjectRepository() {
        readDataFile();
    }

    /**
     * The data file is read once, on the first call, under the class lock.
     */
    static synchronized ObjectRepository instance() {
        if (theInstance == null) {
            theInstance = new ObjectRepository();
        }
        return theInstance;
    }

    boolean containsMoType(String moType) {
        return moTypes.containsKey(moType);
    }

    /**
     * @return the counters that are not counters of the MO type, all of them when the type is
     *         unknown
     */
    String[] checkAttributes(String moType, String[] counters) {
        // An unknown type gives null, and then every counter is reported.
        List known = (List) moTypes.get(moType);
        List errors = new ArrayList();
        for (int i = 0; i < counters.length; i++) {
            if (known == null || !known.contains(counters[i])) {
                errors.add(counters[i]);
            }
        }
        return (String[]) errors.toArray(new String[errors.size()]);
    }

    /**
     * @return the counters of a type KPIs can't use (PDF counters)
     */
    String[] checkCounterTypes(String[] counters) {
        List errors = new ArrayList();
        for (int i = 0; i < counters.length; i++) {
            // A counter whose type was never read is not reported.
            if (PDF.equals(counterTypes.get(counters[i]))) {
                errors.add(counters[i]);
            }
        }
        return (String[]) errors.toArray(new String[errors.size()]);
    }

    void registerFactory(String scannerName, BasicScannerFactory factory) {
        // Registering a name again replaces the factory stored under it.
        factories.put(scannerName, factory);
    }

    /**
     * @return the factory registered under the scanner name, or null
     */
    BasicScannerFactory getFactory(String scannerName) {
        return (BasicScannerFactory) factories.get(scannerName);
    }

    private void readDataFile() {
        try {
            // The resource name is relative to this class's package, and the text is read as
            // UTF-8.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    getClass().getResourceAsStream(DATA_FILE), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    // Leading blanks are trimmed before the split, so an indented line still has
                    // the type in fields[0]. Example: "Cell a:INT b:PDF" gives type Cell with
                    // counters a and b, a of type INT and b of type PDF.
                    String[] fields = line.trim().split("\\s+");
                    List counters = new ArrayList();
                    for (int i = 1; i < fields.length; i++) {
                        // Each field after the type needs a colon; the counter type is the text
                        // after the first colon.
                        int colon = fields[i].indexOf(':');
                        String name = fields[i].substring(0, colon);
                        counters.add(name);
                        // Types are kept by counter name only, so a name on two lines keeps the
                        // type of the later one.
                        counterTypes.put(name, fields[i].substring(colon + 1));
                    }
                    // A type listed twice keeps the counters of its last line.
                    moTypes.put(fields[0], counters);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // On a read error the types read so far are kept and the repository is still used.
            MessageLog.traceError(getClass(), "Could not read " + DATA_FILE, e);
        }
    }
}
