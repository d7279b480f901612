package se.elnolia.cello.pms.generic;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * The counter limits of the PMS and the registered counter calculators, of which those that would
 * exceed the maximum number of counters are suspended.
 */
class PmsContext {

    private static final int TRACE_GROUP = 8;

    private int maxNoOfCounters;
    private int warningAlarmThreshold;
    private int warningAlarmCeasingLevel;
    private int minorAlarmCeasingLevel;

    private Map calculators = new LinkedHashMap(); // CounterCalculator -> String[] counter names,
                                                   // in registration order
    private Set suspended = new HashSet();

    /**
     * The three alarm levels are in percent of maxNoOfCounters.
     */
    PmsContext(int maxNoOfCounters, int warningAlarmThreshold,
            int warningAlarmCeasingLevel, int minorAlarmCeasingLevel) {
        this.maxNoOfCounters = maxNoOfCounters;
        this.warningAlarmThreshold = warningAlarmThreshold;
        this.warningAlarmCeasingLevel = warningAlarmCeasingLevel;
        this.minorAlarmCeasingLevel = minorAlarmCeasingLevel;
    }

    synchronized void registerCounterCalculator(String[] counterNames,
            CounterCalculator calculator) {
        // Registering a calculator again replaces its counter names but keeps its first place in
        // the order.
        calculators.put(calculator, counterNames);
    }

    synchronized void deregisterCounterCalculator(CounterCalculator calculator) {
        calculators.remove(calculator);
        // Suspension is per registration, so a calculator registered again stays active until the
        // next reload.
        suspended.remove(calculator);
    }

    /**
     * @return the counters of the registered calculators that are not suspended
     */
    synchronized int getNoOfActiveCounters() {
        int n = 0;
        Iterator it = calculators.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            if (!suspended.contains(e.getKey())) {
                n += ((String[]) e.getValue()).length;
            }
        }
        return n;
    }

    /**
     * @return for each class, its counters times the observation objects of that class
     */
    int getNoOfCountersForObservations(ObservationClass[] oc,
            ObservationObject[] oo) {
        int n = 0;
        for (int i = 0; i < oc.length; i++) {
            for (int j = 0; j < oo.length; j++) {
                // Names are compared exactly, and a class with no matching object adds nothing.
                // For example, 3 counters and 2 objects of that class give 6.
                if (oc[i].object_class_name.equals(oo[j].object_class_name)) {
                    n += oc[i].counter_names.length;
                }
            }
        }
        return n;
    }

    int getMaxNoOfCounters() {
        return maxNoOfCounters;
    }

    int getWarningAlarmThreshold() {
        return warningAlarmThreshold;
    }

    int getWarningAlarmCeasingLevel() {
        return warningAlarmCeasingLevel;
    }

    int getMinorAlarmCeasingLevel() {
        return minorAlarmCeasingLevel;
    }

    /**
     * Keeps the calculators active in registration order while their counters stay within the
     * maximum and suspends the rest, tracing the name of each suspended one followed by msg.
     */
    synchronized void reloadMonitors(String msg) {
        // Suspension is decided afresh from the registration order on every reload.
        suspended.clear();
        int n = 0;
        Iterator it = calculators.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            n += ((String[]) e.getValue()).length;
            // Once one calculator is suspended, every later one is too, even if its counters would
            // still fit. For example, with a maximum of 10 and counts of 4, 7 and 2, only the
            // first stays active.
            if (!suspended.isEmpty() || n > maxNoOfCounters) {
                suspended.add(e.getKey());
                MessageLog.trace(TRACE_GROUP, getClass(),
                        e.getKey().getClass().getName() + msg);
            }
        }
    }
}
