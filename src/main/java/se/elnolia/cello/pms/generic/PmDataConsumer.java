package se.elnolia.cello.pms.generic;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.support.thread.ActionEvent;
import se.elnolia.cello.support.thread.ActionListener;

/**
 * Receives the measured data pushed by the scanners during a granularity
 * period and passes it to the formatter. There is one PmDataConsumer instance
 * for each granularity period.
 * 
 * If data is received while the consumer is locked (outside the push window of
 * the current period), the data is ignored. Data sent during the first,
 * incomplete period is not stored either.
 * 
 * A watchdog thread closes the period after a timeout and stores the data
 * collected by the scanner interrupter.
 */

final class PmDataConsumer {

    /**
     * The closing limit in milliseconds for which the PmDataConsumer instance
     * stays open after the nominal ROP time.
     */
    public static final int ROP_CLOSE_LIMIT = 240000;

    /**
     * One consumer per granularity period, keyed by the period; entries are never removed here.
     */
    protected static Map consumers = new Hashtable();

    private Formatter formatter;
    private ScannerInterrupter interrupter;
    private GranularityPeriod gperiod;

    protected List producers = new LinkedList(); // All scanners producing data
                                                 // for this period

    /**
     * Is this PmDataConsumer currently ready to receive new data from scanners
     * or not (waiting for new ROP to begin)
     */
    private volatile boolean locked = true;

    /**
     * While locked do not trace about pushing when the first one is received
     */
    private boolean pushNotAllowedAlreadyTraced = false;
    private DataConsumer callbackRef;
    private volatile int seqNo = 0;
    private PeriodHandler periodHandler;
    private Watchdog watchdog;

    /**
     * Flag to indicate that the first period after start is still running.
     * Data pushed during this period can be incomplete and is not stored.
     */
    private volatile boolean bIncompletePeriod = true;

    // When set to true, the instance is stopped at the end of the new period
    // action method.
    private boolean stop;

    /**
     * Creates the consumer on first request; later calls return the same instance and ignore f and
     * i.
     */
    static synchronized PmDataConsumer getInstance(GranularityPeriod p,
            Formatter f, ScannerInterrupter i) {
        PmDataConsumer o = (PmDataConsumer) consumers.get(p);
        if (o == null) {
            o = new PmDataConsumer(p, f, i);
            consumers.put(p, o);
        }

        return o;

    }

    /**
     * Lazily creates a single callback object, so every scanner of this period pushes into the
     * same consumer.
     */
    synchronized DataConsumer getCallbackObject() {

        if (callbackRef == null) {
            callbackRef = new CallbackObject();
        }
        return callbackRef;
    }

    /**
     * Adding the same producer twice has no effect. The timer is started only when the list goes
     * from empty to one producer.
     */
    synchronized void reserve(Object producer) {
        if (!producers.contains(producer)) {
            producers.add(producer);
        }
        if (producers.size() == 1) { // Suspended -> recovered
            start();
        }
    }

    /**
     * Freeing an unknown producer, or freeing when none are reserved, does nothing. Removing the
     * last one stops the timer, ends the current file and locks the consumer with seqNo reset to
     * 0.
     */
    synchronized void free(Object producer) {
        if (producers.size() > 0) {
            producers.remove(producer);

            if (producers.size() == 0) { // Active -> suspended
                // Scanner timer must be stopped in order to avoid that
                // a new 5 minute interval is started.
                stop();
                MessageLog.info(getClass(),
                        "No active scanners. Requesting premature stop of fileWorker thread");
                formatter.endFile(getSequenceNumber());
                seqNo = 0;
                locked = true;
            }
        }
    }

    /**
     * Called by the scanner timer at each period boundary. It unlocks pushing and recomputes seqNo
     * before the watchdog is created, so the watchdog captures the new period's number.
     */
    void actionNewPeriod(ActionEvent e) {
        locked = false;
        pushNotAllowedAlreadyTraced = false;
        setSequenceNo();
        if (bIncompletePeriod) {
            MessageLog.trace(8, getClass(),
                    "First complete ROP period starts now.");
            bIncompletePeriod = false;

        }
        // A "stopped" event opens the period but starts no watchdog, so nothing closes it by
        // timeout.
        if (!e.getActionCommand().equals("stopped")) {
            watchdog = new Watchdog(ROP_CLOSE_LIMIT, seqNo);
            Thread t = new Thread(watchdog, "Oms_pms_DC"
                    + gperiod.inSeconds());

            // Runs at the highest priority of its group so the period is closed close to the 240 s
            // limit even under load.
            t.setPriority(t.getThreadGroup().getMaxPriority());
            t.start();
        }
        // A pending stop request is served only after the new period has been opened.
        if (stop) {
            stop();

            stop = false;
        }

    }

    private PmDataConsumer(GranularityPeriod p, Formatter f,
            ScannerInterrupter i) {
        this.gperiod = p;
        this.formatter = f;
        this.interrupter = i;
    }

    private void start() {

        if (periodHandler == null) {
            periodHandler = new PeriodHandler();
        }
        periodHandler.start(gperiod);

    }

    private void stop() {

        if (periodHandler != null) {
            periodHandler.stop();
        }
    }

    /**
     * Calculates the sequenceNumber to be used when storing PM statistics from
     * the current minute of the hour, in other words it maps the current 5
     * minute interval to an integer between 1 and 12.
     * 
     * @return A sequence number from 1 to 12 (both inclusive).
     */
    protected static int calculateCurrentSeqNo() {

        // Maps the minute to 5-minute slots shifted by one: minute 7 gives 1, minute 57 gives 11,
        // minute 2 gives 12. Every minute from 0 to 59 gets a value, so 0 is never returned.
        int seqNo = 0;
        Calendar calendar = Calendar.getInstance();

        // Use the Time class to get the correct time
        calendar.setTime(Time.instance().getDate());
        int currentClockMinute = calendar.get(Calendar.MINUTE);

        if (0 <= currentClockMinute && currentClockMinute < 5) {
            // SeqNo for the minutes between 0-4:59 (0-4 if zero indexed
            // minutes):

            seqNo = 12;
        } else if (5 <= currentClockMinute && currentClockMinute < 10) {
            // SeqNo for the minutes between 5-9:59 (5-9 if zero indexed
            // minutes):

            seqNo = 1;
        } else if (10 <= currentClockMinute && currentClockMinute < 15) {
            // SeqNo for the minutes between 10-14:59 (10-14 if zero indexed
            // minutes):
            seqNo = 2;
        } else if (15 <= currentClockMinute && currentClockMinute < 20) {
            // SeqNo for the minutes between 15-19:59 (15-19 if zero indexed
            // minutes):

            seqNo = 3;
        } else if (20 <= currentClockMinute && currentClockMinute < 25) {
            // SeqNo for the minutes between 20-24:59 (20-24 if zero indexed
            // minutes):

            seqNo = 4;
        } else if (25 <= currentClockMinute && currentClockMinute < 30) {
            // SeqNo for the minutes between 25-29:59 (25-29 if zero indexed
            // minutes):

            seqNo = 5;
        } else if (30 <= currentClockMinute && currentClockMinute < 35) {
            // SeqNo for the minutes between 30-34:59 (30-34 if zero indexed
            // minutes):

            seqNo = 6;
        } else if (35 <= currentClockMinute && currentClockMinute < 40) {
            // SeqNo for the minutes between 35-39:59 (35-39 if zero indexed
            // minutes):

            seqNo = 7;
        } else if (40 <= currentClockMinute && currentClockMinute < 45) {
            // SeqNo for the minutes between 40-44:59 (40-44 if zero indexed
            // minutes):

            seqNo = 8;
        } else if (45 <= currentClockMinute && currentClockMinute < 50) {
            // SeqNo for the minutes between 45-49:59 (45-49 if zero indexed
            // minutes):

            seqNo = 9;
        } else if (50 <= currentClockMinute && currentClockMinute < 55) {
            // SeqNo for the minutes between 50-54:59 (50-54 if zero indexed
            // minutes):

            seqNo = 10;
        } else if (55 <= currentClockMinute) {
            // SeqNo for the minutes between 55-59:59 (55-59 if zero indexed
            // minutes):

            seqNo = 11;
        }

        return seqNo;
    }

    /**
     * Used to set the sequence number used to store the sample data. The
     * sequence number is calculated such that it fits to the time period
     * retrieved from the Time class. The values increase 1-12 during the whole
     * hour.
     */

    private void setSequenceNo() {
        this.seqNo = calculateCurrentSeqNo();
    }

    int getSequenceNumber() {
        return this.seqNo;
    }

    /**
     * Used by the push() call to translate the seqNo passed to the push call
     * into the seqNo expected after a manually triggered timeout.
     * 
     * @param dataSeqNo
     *            The sequence number passed with the pushed data.
     */

    private int getDataSeqNoForManualTimeout(int dataSeqNo) {

        // For 5-minute periods the next slot is one ahead, e.g. 12 becomes 1 and 4 becomes 5. For
        // 15-minute periods it is three ahead, e.g. 12 becomes 3. Any other period always gives
        // 12.
        if (gperiod.equals(GranularityPeriod.MINUTES_5)) {
            // The seqNo wraps from 12 to 1.
            if (dataSeqNo == 12) {

                return 1;
            }

            else {

                return dataSeqNo + 1;
            }

        } else if (gperiod.equals(GranularityPeriod.MINUTES_15)) {
            // Only 12 wraps here: 10 and 11 give 13 and 14, which never equal a seqNo from
            // calculateCurrentSeqNo.
            if (dataSeqNo == 12) {

                return 3;

            }

            else {

                return dataSeqNo + 3;

            }

        } else {

            return 12;
        }

    }

    /**
     * Log a trace message informing that pushing is not allowed, together with
     * the managed objects for which data was pushed.
     */
    void logPushNotAllowed(MeasuredData mds[]) {

        // With an empty array or a null first element the MO is logged as "unknown".
        String pushingMoId = "unknown";

        // Get a MO ID to use in the message
        if (mds.length == 0) {
            MessageLog.trace(8, getClass(),
                    "Data Consumer has recieved an empty MeasuredData!");
        } else if (mds[0] != null) {
            pushingMoId = mds[0].getFirstMoId();
        }
        MessageLog.info(getClass(), "Push not allowed. Pushing MO is "
                + pushingMoId);

        // Null elements are skipped.
        for (int i = 0; i < mds.length; i++) {
            if (mds[i] == null) {
                continue;
            }
            StringBuffer moIds = new StringBuffer();
            mds[i].getMoIds(moIds);

            MessageLog.trace(8, getClass(), "Pushing MOs: " + moIds.toString());
        }
    }

    /**
     * Closes one period: after the timeout it locks pushing, stores what the interrupter collected
     * under the sequence number captured at creation, and ends the file.
     */
    private class Watchdog implements Runnable {

        private int timeout;
        private int sequenceNo;

        Watchdog(int timeout, int sequenceNo) {
            this.timeout = timeout;
            this.sequenceNo = sequenceNo;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    try {
                        // An interrupt only ends the wait early; the period is closed just the
                        // same.
                        wait(timeout);
                    } catch (InterruptedException e) {
                    }
                }
                locked = true;

                formatter.storeMeasuredData(interrupter.getMeasuredData(),
                        sequenceNo);
                // Sequence number 0 means no file was started, so none is ended.
                if (sequenceNo != 0) {
                    formatter.endFile(sequenceNo);
                } else {
                    MessageLog
                            .trace(8, getClass(),
                                    "SeqNo is 0. No need to request fileWorker to stop");
                }

            } catch (Exception ex) {
                MessageLog.traceError(getClass(), Thread.currentThread()
                        .getName(), ex);
            } catch (Error e) {
                MessageLog.traceError(getClass(), Thread.currentThread()
                        .getName(), e);
            }
        }
    }

    /**
     * Connects the scanner timer to this consumer; only one timer exists at a time, and start is a
     * no-op while a timer is present.
     */
    private class PeriodHandler implements ActionListener {
        private ScannerTimer timer;

        public void actionPerformed(ActionEvent e) {
            actionNewPeriod(e);
        }

        PeriodHandler() {

        }

        void start(GranularityPeriod p) {
            if (timer == null) {
                timer = ScannerTimer.create(p);

                timer.addActionListener(PeriodHandler.this);

            }
        }

        void stop() {

            if (timer != null) {
                timer.removeActionListener(PeriodHandler.this);
                timer.stop();
                timer = null;
            }
        }

        /**
         * Throws NullPointerException when no timer is running; callers check timer first.
         */
        boolean triggerTimeout() {
            return timer.triggerTimeout();
        }
    }

    private class CallbackObject implements DataConsumer {

        /**
         * {@inheritDoc}
         */
        public synchronized void push(MeasuredData[] mdminput, int seqNoInput) {
            // Nothing is stored before the first period boundary, whatever the sequence number.
            if (bIncompletePeriod) {
                MessageLog
                        .trace(8, getClass(),
                                "push() during incomplete period, ignoring, no data is stored. dataSeqNo = "
                                        + seqNoInput);

                return;
            }
            // Reusable data is locked before handing it to the formatter so the scanner does not
            // change it while it is stored.
            if (!locked && seqNo == seqNoInput) {

                int size = mdminput.length;
                for (int i = 0; i < size; i++) {
                    if (mdminput[i] instanceof MeasuredDataReusable) { // lock
                                                                       // object
                        ((MeasuredDataReusable) mdminput[i]).lock();
                    }
                }

                formatter.storeMeasuredData(mdminput, seqNoInput);
            }
            // no push allowed now, the sequence number does not match, or the
            // scheduler is suspended.
            else {
                int tempSeqNo = seqNo; // local copy of seqNo used for the
                                       // checks and trace messages

                // Check if in 'timeout' state (manual timeout), push will be
                // considered valid if seqNoInput matches the seqNo expected
                // after the timeout.

                if (periodHandler.timer != null) {

                    // A push after the watchdog has locked the consumer can still be stored if the
                    // timer reports a manual timeout and the data's number maps onto the current
                    // seqNo.
                    if (locked && periodHandler.triggerTimeout()) {
                        if (tempSeqNo != 0) {

                            // check seqNoInput if it matches
                            int dataSeqNo = getDataSeqNoForManualTimeout(seqNoInput);

                            // A pushed sequence number of 0 is accepted and stored under the
                            // consumer's own seqNo.
                            if ((dataSeqNo != seqNo) && (seqNoInput != 0)) {
                                MessageLog
                                        .info(
                                                getClass(),
                                                "Manually triggered timeout after push with incorrect sequence number, no data stored. Sequence number from scanner: "
                                                        + seqNoInput
                                                        + ", sequence number in PmDataConsumer: "
                                                        + tempSeqNo);
                            } else {
                                // push during a manual timeout. Store data
                                // since the number now matches what is expected
                                // now.
                                formatter.storeMeasuredData(mdminput, seqNo);

                                MessageLog
                                        .info(getClass(),
                                                "Pushed data stored after manually triggered timeout.");

                            }
                        }

                        else {
                            // seqNo == 0 (incomplete period), no data stored
                            MessageLog
                                    .info(getClass(),
                                            "Manually triggered timeout after incomplete period (PmDataConsumer.seqNo==0), no data stored.");
                        }

                    } else {
                        if (locked) {
                            // Only the first rejected push while locked is logged, until the next
                            // period resets the flag.
                            if (!pushNotAllowedAlreadyTraced) {
                                logPushNotAllowed(mdminput);

                                pushNotAllowedAlreadyTraced = true;
                            }
                        } else {
                            // Unlocked pushes with number 0 are dropped without logging.
                            if (seqNoInput != 0) {
                                MessageLog
                                        .info(getClass(),
                                                "Push with incorrect sequence number; sequence number from scanner: "
                                                        + seqNoInput
                                                        + ", sequence number in PmDataConsumer: "
                                                        + seqNo);
                            }
                        }
                    }
                } else {
                    // scanner has been suspended or deleted, no data is stored
                    MessageLog.info(getClass(), "Scanner is suspended/deleted.");
                }
            }
        }
    }
}
