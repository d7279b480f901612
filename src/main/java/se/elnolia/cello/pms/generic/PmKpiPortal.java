package se.elnolia.cello.pms.generic;

/**
 * Lets callers validate counters and MO types against the object repository and look up scanner
 * factories.
 */
public interface PmKpiPortal {

    /**
     * Check all PM counter names within the passed array.
     * 
     * @param moType
     * @param counters
     * @return the PM counters found not to be supported.
     */
    String[] checkPmCounters(final String moType, final String[] counters);

    /**
     * Check if passed MO type is supported within this particular node.
     * 
     * @param moType
     * @return true if supported
     */
    boolean checkMoType(final String moType);

    /**
     * Get a factory object from a scanner name.
     * 
     * @param scannerName
     * @return a factory object
     */
    BasicScannerFactory getFactory(final String scannerName);
}
