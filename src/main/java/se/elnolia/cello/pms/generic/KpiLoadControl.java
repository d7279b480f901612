package se.elnolia.cello.pms.generic;

import java.util.List;
import java.util.Vector;

/**
 * Forwards a KPI load check to the PmLoadControlListeners added by the node.
 */
public class KpiLoadControl {

    private static KpiLoadControl theInstance = new KpiLoadControl();
    /**
     * A Vector, so add and toArray are synchronized.
     */
    private List listeners = new Vector();

    private KpiLoadControl() {
    }

    public static KpiLoadControl instance() {
        return theInstance;
    }

    public void addPmLoadControlListener(PmLoadControlListener l) {
        listeners.add(l);
    }

    /**
     * Calls triggerKpiLoadControl() of each listener in the order added.
     */
    public void triggerKpiLoad() {
        // A snapshot: a listener added during the loop is first called on the next trigger, and
        // the loop can't fail on a concurrent change.
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((PmLoadControlListener) ls[i]).triggerKpiLoadControl();
        }
    }
}
