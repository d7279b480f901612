package se.elnolia.cello.pms.generic;

/**
 * Receives the measured data that a scanner pushes for a period.
 */
interface DataConsumer {

    /**
     * @param seqNo
     *            the sequence number of the period the data belongs to
     */
    void push(MeasuredData[] data, int seqNo);
}
