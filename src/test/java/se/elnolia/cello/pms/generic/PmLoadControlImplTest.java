/*
 * Tests PmLoadControlImpl, which adds up the counters of registered CounterCalculators and
 * observations and checks them against the limits in PmsContext. It raises and ceases the Large
 * Number and Maximum Number of Counters alarms and suspends calculators that go over the maximum.
 * The alarm stubs print "ALARM raised: <name>" or "ALARM ceased: <name>", so the tests capture
 * standard output and search it. Load checks also run on background threads, which are found by
 * name and ended in @After.
 */
package se.elnolia.cello.pms.generic;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import se.elnolia.cello.moframework.ManagedObject;

public class PmLoadControlImplTest {

    private static final String W = "Large Number of Counters";
    private static final String M = "Maximum Number of Counters Exceeded";
    private static final String LOAD = "Oms_pms_loadcontrol_thread";
    private PrintStream stdout = System.out;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void capture() {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() throws Exception {
        System.setOut(stdout);
        end(LOAD);
        end("Oms_pms_loadcontrol_triggered_thread");
        end("Oms_pmkpi_loadcontrol_triggered_thread");
    }

    /**
     * Returns the captured output and clears it, so each assertion sees only what was printed
     * since the last call.
     */
    private String take() {
        String s = out.toString();
        out.reset();
        return s;
    }

    /** Interrupts the threads of that name and joins them; false when there is none. */
    private static boolean end(String name) throws InterruptedException {
        // join() after interrupt() waits until each matching thread has actually finished.
        boolean found = false;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(name)) {
                t.interrupt();
                t.join();
                found = true;
            }
        }
        return found;
    }

    private static ObservationClass[] oc(String type, int counters) {
        return new ObservationClass[] { new ObservationClass(type, new String[counters]) };
    }

    private static ObservationObject[] oo(String type) {
        return new ObservationObject[] { new ObservationObject(type, type + "=1") };
    }

    @Test
    public void checksLoadAndRaisesAndCeasesAlarms() throws Exception {
        PmLoadControlImpl lc = new PmLoadControlImpl(new PmsContext(10, 80, 60, 50));
        CounterCalculator a = new CounterCalculator() {
        };
        CounterCalculator b = new CounterCalculator() {
        };
        lc.registerCounterCalculator(new String[3], a);
        lc.registerCounterCalculator(new String[8], b);
        // Even empty observations trigger a load check: 3 + 8 = 11 counters against a maximum of
        // 10 raises the warning alarm.
        lc.addObservations(new ObservationClass[0], new ObservationObject[0]);
        assertTrue(take().contains("raised: " + W));
        final int[] kpi = { 0 };
        // Counts the callbacks from KPI load control; the trigger is expected to call this
        // listener on Oms_pmkpi_loadcontrol_triggered_thread.
        KpiLoadControl.instance().addPmLoadControlListener(() -> kpi[0]++);
        lc.triggerPmLoadControl();
        assertTrue(end("Oms_pms_loadcontrol_triggered_thread"));
        assertTrue(end("Oms_pmkpi_loadcontrol_triggered_thread"));
        assertTrue(kpi[0] > 0);
        String s = take();
        // A single triggered run is expected to cease the warning alarm and both raise and cease
        // the maximum alarm. Only b, whose 8 counters take the sum past 10, is suspended.
        assertTrue(s.contains("ceased: " + W) && s.contains("raised: " + M) && s.contains("ceased: " + M));
        assertTrue(s.contains(b.getClass().getName() + " is suspended"));
        assertFalse(s.contains(a.getClass().getName() + " is suspended"));

        lc.addObservations(oc("PmsvcLoadMo", 1), oo("PmsvcLoadMo"));
        // Creating an MO of an observed type starts the load-control thread, and removing it
        // starts that thread again.
        ManagedObject mo = new ManagedObject("PmsvcLoadMo", "PmsvcLoad=1");
        assertTrue(end(LOAD));
        mo.remove();
        assertTrue(end(LOAD));
        assertTrue(take().contains("check minor alarm: noOfCtrs = 3"));
    }

    @Test
    public void alarmLevelsAndSuspension() throws Exception {
        PmsContext ctx = new PmsContext(100, 80, 60, 40);
        PmLoadControlImpl lc = new PmLoadControlImpl(ctx);
        // 80 does not raise but 81 does; 61 does not cease but 60 does. So raising needs a value
        // above 80, and ceasing needs 60 or less.
        lc.checkWarningAlarm(80);
        assertFalse(take().contains("raised"));
        lc.checkWarningAlarm(81);
        assertTrue(take().contains("raised: " + W));
        lc.checkWarningAlarm(61);
        assertFalse(take().contains("ceased"));
        lc.checkWarningAlarm(60);
        assertTrue(take().contains("ceased: " + W));

        // all calculators after the first one beyond the maximum are suspended
        CounterCalculator c = new CounterCalculator() {
        };
        lc.registerCounterCalculator(new String[41], c);
        lc.registerCounterCalculator(new String[60], new CounterCalculator() {
        });
        lc.registerCounterCalculator(new String[1], new CounterCalculator() {
        });
        lc.checkLoad();
        // 41 + 60 = 101 exceeds the maximum of 100. Only the first calculator stays active, and
        // the 1-counter calculator registered after the suspended one is suspended too.
        assertEquals(41, ctx.getNoOfActiveCounters());
        assertFalse(take().contains("ceased"));
        // This removal reruns the check and is expected to cease the maximum alarm that checkLoad
        // left raised.
        lc.removeObservations(oc("PmsvcLevelMo", 1), oo("PmsvcLevelMo"));
        assertTrue(take().contains("ceased: " + M));
        lc.deregisterCounterCalculator(c);
        // After the only active calculator is deregistered, 0 counters remain active; the
        // suspended ones are not counted back in.
        assertEquals(0, ctx.getNoOfActiveCounters());
    }

    @Test
    public void observations() throws Exception {
        PmsContext ctx = new PmsContext(100, 80, 60, 40);
        PmLoadControlImpl lc = new PmLoadControlImpl(ctx);
        String t = "PmsvcFilterMo";
        // The type is added twice and removed once, so it is still observed and creating an MO
        // starts the thread. After the second removal it no longer does.
        lc.addObservations(oc(t, 1), oo(t));
        lc.addObservations(oc(t, 1), oo(t));
        lc.removeObservations(oc(t, 1), oo(t));
        new ManagedObject(t, "PmsvcFilter=1");
        assertTrue(end(LOAD));
        lc.removeObservations(oc(t, 1), oo(t));
        new ManagedObject(t, "PmsvcFilter=2");
        assertFalse(end(LOAD));

        ObservationClass[] two = { oc("A", 2)[0], oc("B", 3)[0] };
        ObservationObject[] objs = { oo("A")[0], oo("B")[0], oo("A")[0], oo("C")[0] };
        // A has 2 counters and B has 3; the objects A, B, A and C give 2 + 3 + 2 = 7, and C adds
        // nothing because it has no class.
        assertEquals(7, ctx.getNoOfCountersForObservations(two, objs));
    }
}
