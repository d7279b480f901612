package se.elnolia.cello.pms.generic;

/**
 * Measured data that its scanner fills again for each period; it is locked while the formatter
 * holds it and released when written.
 */
class MeasuredDataReusable extends MeasuredData {

    /**
     * volatile, so an unlock by the formatter's thread is seen by the scanner's thread.
     */
    volatile boolean locked;

    MeasuredDataReusable(String[] moIds, String[] counterNames, int[] counterValues) {
        super(moIds, counterNames, counterValues);
    }

    void lock() {
        locked = true;
    }

    void unlock() {
        locked = false;
    }
}
