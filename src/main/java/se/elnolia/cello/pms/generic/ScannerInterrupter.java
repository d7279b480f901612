package se.elnolia.cello.pms.generic;

import java.util.List;
import java.util.Vector;

/**
 * Collects the measured data that scanners hand over outside a push, for the consumer to store
 * when it closes the period.
 */
class ScannerInterrupter {

    private List data = new Vector();

    synchronized void add(MeasuredData md) {
        data.add(md);
    }

    /**
     * Returns the data added since the last call and empties the collection.
     */
    synchronized MeasuredData[] getMeasuredData() {
        // Copying and clearing happen under one lock, so each added item lands in exactly one
        // result.
        MeasuredData[] result = (MeasuredData[]) data.toArray(new MeasuredData[data.size()]);
        data.clear();
        return result;
    }
}
