/*
 * Singleton that answers counter and MO type questions by passing each one on to the
 * ObjectRepository instance.
 */
package se.elnolia.cello.pms.generic;

public class PmKpiPortalImpl implements PmKpiPortal {

    private static PmKpiPortal theInstance = null;

    private PmKpiPortalImpl() {
    }

    public static synchronized PmKpiPortal instance() {

        if (theInstance == null) {
            theInstance = new PmKpiPortalImpl();
        }
        return theInstance;
    }

    public synchronized String[] checkPmCounters(String moType,
            String[] counters) {

        // Attribute errors come first: counter types are checked only when every name passed the
        // attribute check, so a caller sees one kind of error at a time.
        String[] errors = ObjectRepository.instance().checkAttributes(moType,
                counters);
        if (errors.length != 0) {
            return errors;
        }
        errors = ObjectRepository.instance().checkCounterTypes(counters);
        return errors;
    }

    public synchronized boolean checkMoType(String moType) {

        return ObjectRepository.instance().containsMoType(moType);
    }

    public BasicScannerFactory getFactory(String scannerName) {
        return ObjectRepository.instance().getFactory(scannerName);
    }
}
