/*
 * Tests PmDataConsumer, which collects measured data for one granularity period into a file named
 * pmdata_<seqNo>.txt, written by Formatter into a temporary folder. The data comes from scanner
 * pushes and from ScannerInterrupter. Time.theInstance is replaced by a clock set to minute 7, so
 * the current seqNo is 1. A period opens when actionNewPeriod gets a "timeout" event. It closes
 * when the period's watchdog thread is interrupted, and the tests find that thread by its name.
 * Each test reserves the consumer, pushes data, closes the period and then reads the file.
 */
package se.elnolia.cello.pms.generic;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.elnolia.cello.support.thread.ActionEvent;

public class PmDataConsumerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Time realTime;
    private Calendar clock = Calendar.getInstance();

    @Before
    public void setClock() {
        realTime = Time.theInstance;
        // Minute 7 gives 7 / 5 = 1, the second five-minute slot.
        clock.set(Calendar.MINUTE, 7); // seqNo 1
        Time.theInstance = new Time() {
            Date getDate() {
                return clock.getTime();
            }
        };
    }

    @After
    public void restoreClock() {
        Time.theInstance = realTime;
    }

    private static MeasuredData md(String mo) {
        // Each item holds one MO with counter pmC = 5, which the expected file text shows as the
        // line "<mo> pmC=5".
        return new MeasuredDataReusable(new String[] { mo }, new String[] { "pmC" }, new int[] { 5 });
    }

    private static void newPeriod(PmDataConsumer c) {
        c.actionNewPeriod(new ActionEvent(c, "timeout"));
    }

    /** Ends the wait of the period's watchdog and waits until it has closed the period. */
    private static void closePeriod(GranularityPeriod p) throws InterruptedException {
        // The thread name is "Oms_pms_DC" plus the period in seconds, for example Oms_pms_DC900
        // for MINUTES_15. Joining after the interrupt makes sure the file is complete before it is
        // read.
        for (Thread t : threads("Oms_pms_DC" + p.inSeconds())) {
            t.interrupt();
            t.join();
        }
    }

    /**
     * Searches all live threads for an exact name match; the array is empty if none matches.
     */
    private static Thread[] threads(String name) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name))
                .toArray(Thread[]::new);
    }

    private String read(int seqNo) throws Exception {
        File f = new File(tmp.getRoot(), "pmdata_" + seqNo + ".txt");
        // A missing file reads as "", so a test that expects stored data fails on the content and
        // not on an I/O exception.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    @Test
    public void periodIsCollectedIntoTheFileOfItsSeqNo() throws Exception {
        ScannerInterrupter si = new ScannerInterrupter();
        PmDataConsumer c = PmDataConsumer.getInstance(GranularityPeriod.MINUTES_15,
                new Formatter(tmp.getRoot()), si);
        c.reserve("scanner");
        // The test indexes [0], so reserve must already have started this timer thread. The thread
        // is expected to end within 5 seconds once the scanner is freed.
        Thread[] timer = threads("Oms_pms_ScannerTimer900");
        newPeriod(c);
        MeasuredDataReusable pushed = (MeasuredDataReusable) md("moPushed");
        c.getCallbackObject().push(new MeasuredData[] { pushed }, 1);
        // After a push, the reusable data object is expected to be unlocked again.
        assertFalse(pushed.locked);
        si.add(md("moInterrupted"));
        closePeriod(GranularityPeriod.MINUTES_15);
        c.free("scanner");
        timer[0].join(5000);
        assertFalse(timer[0].isAlive());
        // Removing "\r" makes the comparison independent of line endings. Pushed data comes before
        // the data collected from the interrupter.
        assertEquals("moPushed pmC=5\nmoInterrupted pmC=5\n", read(1).replace("\r", ""));
    }

    @Test
    public void onlyPushesOfTheOpenPeriodOrAManualTimeoutAreStored() throws Exception {
        PmDataConsumer c = PmDataConsumer.getInstance(GranularityPeriod.MINUTES_5,
                new Formatter(tmp.getRoot()), new ScannerInterrupter());
        DataConsumer cb = c.getCallbackObject();
        c.reserve("scanner");
        // first, incomplete period: a push would open the period by a manual timeout
        cb.push(new MeasuredData[] { md("incomplete1") }, 1);
        cb.push(new MeasuredData[] { md("incomplete2") }, 1);
        newPeriod(c);
        // The open period is seqNo 1, so a push for seqNo 2 is dropped.
        cb.push(new MeasuredData[] { md("wrongSeqNo") }, 2);
        closePeriod(GranularityPeriod.MINUTES_5);
        // locked: 5 does not map onto 1
        cb.push(new MeasuredData[] { md("lockedNoMatch") }, 5);
        newPeriod(c);
        closePeriod(GranularityPeriod.MINUTES_5);
        // locked: 12 maps onto 1 after a manual timeout
        cb.push(new MeasuredData[] { md("manual") }, 12);
        c.free("scanner");
        // A push made after free is not stored, even though it carries the open seqNo.
        cb.push(new MeasuredData[] { md("freed") }, 1);
        assertEquals("manual pmC=5\n", read(1).replace("\r", ""));
        // Exactly one file exists, so none of the rejected pushes created a file for another
        // seqNo.
        assertArrayEquals(new String[] { "pmdata_1.txt" }, tmp.getRoot().list());
    }

    @Test
    public void nullElementsOfAPushAreSkipped() throws Exception {
        PmDataConsumer c = PmDataConsumer.getInstance(GranularityPeriod.HOUR_1,
                new Formatter(tmp.getRoot()), new ScannerInterrupter());
        // A null element in a rejected push is expected to be skipped and not to throw.
        c.logPushNotAllowed(new MeasuredData[] { null, md("rejected") });
        newPeriod(c);
        c.getCallbackObject().push(new MeasuredData[] { null, md("stored") }, 1);
        closePeriod(GranularityPeriod.HOUR_1);
        assertEquals("stored pmC=5\n", read(1).replace("\r", ""));
    }

    @Test
    public void seqNoOfEachFiveMinuteSlot() {
        for (int m = 0; m < 60; m++) {
            clock.set(Calendar.MINUTE, m);
            // Minutes 0 to 4 give 12, and the others give m / 5: minute 5 gives 1, and minute 59
            // gives 11.
            assertEquals("minute " + m, m < 5 ? 12 : m / 5, PmDataConsumer.calculateCurrentSeqNo());
        }
    }
}
