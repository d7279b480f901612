/*
 * Compares the number of active PM counters with the node maximum and raises or ceases two alarms:
 * a warning alarm above a percentage threshold, and a minor alarm above the maximum itself, which
 * also makes the context reload its monitors so that counters are suspended. Observation changes
 * update a list of MO class names, and that list drives a configuration-service subscription.
 * Creations and deletions of MOs of those types, or a notification queue overflow, start a delayed
 * thread that runs the load check again. Alarm state lives in the two alarm fields, and a null
 * field means that alarm is not raised.
 */
package se.elnolia.cello.pms.generic;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import se.elnolia.cello.faultmanagement.notification.AlarmNotification;
import se.elnolia.cello.faultmanagement.notification.LargeNumberOfCountersAlarm;
import se.elnolia.cello.faultmanagement.notification.MaxCounterLimitExceededAlarm;
import se.elnolia.cello.moframework.csnotifications.CSNotificationSubscriberMgr;
import se.elnolia.cello.moframework.csnotifications.CSNotificationSubscriberMgrFactory;
import se.elnolia.cello.moframework.csnotifications.SubscriptionFilter;
import se.elnolia.cello.moframework.csnotifications.TopologyAndAVCSubscriber;
import se.elnolia.cello.support.debug.MessageLog;

class PmLoadControlImpl implements PmLoadControl {

    private PmsContext pmsContext;
    private AlarmNotification warningAlarm = null;
    private AlarmNotification minorAlarm = null;
    /**
     * Holds one entry per added observation class, duplicates included, so removing one
     * observation of a type keeps the type subscribed while another observation still uses it.
     */
    private List filter = new Vector();
    private Thread triggeredLoadControl = null;
    private Thread pmKpiLoadControl = null;
    /**
     * Shared by all instances; each constructor replaces it, and setupSubscription deregisters and
     * registers this object.
     */
    private static CSSubscriber csSubscriber;
    /**
     * Delays in milliseconds before the counter check and the KPI check run after they are
     * requested.
     */
    private final static int PUSH_TIMEOUT = 30000;
    private final static int KPI_PUSH_TIMEOUT = 45000;
    private final static String TRACE_MSG_SUSPEND = " is suspended due to overload";
    private static final int TRACE_GROUP = 5;

    public synchronized void registerCounterCalculator(String[] scanners,
            CounterCalculator counterCalculator) {
        pmsContext.registerCounterCalculator(scanners, counterCalculator);
    }

    public synchronized void deregisterCounterCalculator(
            CounterCalculator counterCalculator) {
        pmsContext.deregisterCounterCalculator(counterCalculator);
    }

    /**
     * The limit setters keep nothing and the matching getters return -1; the thresholds used by
     * the checks are read from the PmsContext.
     */
    public void setWarningLimit(int limit) {
    }

    public int getWarningLimit() {
        return -1;
    }

    public void setWarningLimitDelta(int limit) {
    }

    public int getWarningLimitDelta() {
        return -1;
    }

    public void setAlarmLimitMin(int limit) {
    }

    public int getAlarmLimitMin() {
        return -1;
    }

    public void setMaxCounterLimit(int limit) {
    }

    public int getMaxCounterLimit() {
        return -1;
    }

    public void triggerPmLoadControl() {
        // At most one delayed thread of each kind is started here; a request while the earlier
        // thread is still alive starts nothing, because that thread will still run its check.
        if (triggeredLoadControl == null || !triggeredLoadControl.isAlive()) {
            triggeredLoadControl = new Thread(new Timer(this),
                    "Oms_pms_loadcontrol_triggered_thread");
            triggeredLoadControl.start();
            MessageLog.trace(8, getClass(),
                    "checkLoad requested from triggerPmLoadControl");
        }
        if (pmKpiLoadControl == null || !pmKpiLoadControl.isAlive()) {
            pmKpiLoadControl = new Thread(new KpiTimer(this),
                    "Oms_pmkpi_loadcontrol_triggered_thread");
            pmKpiLoadControl.start();
            MessageLog.trace(8, getClass(),
                    "checkLoad requested from pmKpiLoadControl");
        }
    }

    synchronized void addObservations(ObservationClass[] oc,
            ObservationObject[] oo) {
        // An empty class array leaves the filter and the subscription untouched.
        if (oc.length > 0) {
            for (int i = 0; i < oc.length; i++) {
                filter.add(oc[i].object_class_name);
            }

            setupSubscription(toArrayWithoutDuplicates(filter));
        }
        // Only the warning alarm is judged here, on the current active count plus the counters of
        // the new observations; the minor alarm and suspension come from checkLoad.
        checkWarningAlarm(this.pmsContext.getNoOfActiveCounters()
                + pmsContext.getNoOfCountersForObservations(oc, oo));
    }

    synchronized void removeObservations(ObservationClass[] oc,
            ObservationObject[] oo) {
        if (oc.length > 0) {
            for (int i = 0; i < oc.length; i++) {
                // List.remove drops only the first matching name, so one entry goes per
                // observation class.
                filter.remove(oc[i].object_class_name);
            }

            setupSubscription(toArrayWithoutDuplicates(filter));
        }
        // if alarm(s) already have been issued perform a check otherwise don't
        // bother
        if (warningAlarm != null || minorAlarm != null) {
            // With no alarm raised there is nothing to cease, so the check is skipped; otherwise
            // the counters of the removed observations are subtracted from the active count.
            checkMinorAlarm(pmsContext.getNoOfActiveCounters()
                    - pmsContext.getNoOfCountersForObservations(oc, oo));
        }

    }

    synchronized void checkLoad() {
        checkMinorAlarm(pmsContext.getNoOfActiveCounters());
    }

    synchronized void checkWarningAlarm(int noOfCtrs) {
        MessageLog.trace(8, getClass(),
                "check warning alarm: noOfCtrs = " + noOfCtrs
                        + ", maxNoOfCtrs = "
                        + pmsContext.getMaxNoOfCounters());
        // if warningAlarm is null && minorAlarm is null and the number of
        // counters is too high
        // create the warning alarm
        if (warningAlarm == null && minorAlarm == null) {
            // The percentage is made a float before dividing so integer division does not cut it
            // to zero; with a threshold of 80 and a maximum of 1000 the alarm is raised above
            // 800.0 counters. No warning is raised while the minor alarm is active.
            if (noOfCtrs > (new Integer(pmsContext.getWarningAlarmThreshold()))
                    .floatValue() / 100 * pmsContext.getMaxNoOfCounters()) {
                createWarningAlarm();
            }
        } else {
            // if warningAlarm is not null and the number of counters have
            // decreased below ceasing level cease the warning alarm.
            if (warningAlarm != null) {
                // Ceasing uses its own configured level, so the count must fall to that level or
                // below before the alarm goes away.
                if (noOfCtrs <= (new Integer(
                        pmsContext.getWarningAlarmCeasingLevel()).floatValue())
                        / 100 * pmsContext.getMaxNoOfCounters()) {
                    ceaseWarningAlarm();
                }
            }
        }
    }

    private void checkMinorAlarm(int noOfCtrs) {
        MessageLog.trace(8, getClass(),
                "check minor alarm: noOfCtrs = " + noOfCtrs
                        + ", maxNoOfCtrs = "
                        + pmsContext.getMaxNoOfCounters());
        // if the minor alarm is null, but too many counters are defined.
        // Suspend the monitors and create alarm.
        if (minorAlarm == null) {
            // The minor alarm takes over from the warning alarm. The monitors are then reloaded to
            // suspend counters and the count is read again, because the suspension may already
            // have brought it down to the ceasing level; with a ceasing level of 90 and a maximum
            // of 1000, the alarm is ceased at once if 900 or fewer counters remain.
            if (noOfCtrs > pmsContext.getMaxNoOfCounters()) {
                // the minor alarm replaces the warning alarm.
                if (warningAlarm != null) {
                    ceaseWarningAlarm();
                }

                createMinorAlarm();
                // disable already pushing counters.
                pmsContext.reloadMonitors(TRACE_MSG_SUSPEND);
                // check the load again
                noOfCtrs = pmsContext.getNoOfActiveCounters();
                MessageLog.trace(8, getClass(),
                        "check minor alarm after suspend: noOfActiveCtrs = "
                                + noOfCtrs + ", maxNoOfCtrs = "
                                + pmsContext.getMaxNoOfCounters());

                // after the suspension the number of active counters might be
                // below the ceasing level.
                if (noOfCtrs <= (new Integer(
                        pmsContext.getMinorAlarmCeasingLevel()).floatValue())
                        / 100 * pmsContext.getMaxNoOfCounters()) {
                    ceaseMinorAlarm();
                }
            }
            // the minor alarm is not null, a check if alarm can be ceased is
            // made.
        } else {
            if (minorAlarm != null) {
                if (noOfCtrs <= (new Integer(
                        pmsContext.getMinorAlarmCeasingLevel()).floatValue())
                        / 100 * pmsContext.getMaxNoOfCounters()) {
                    ceaseMinorAlarm();
                }
            }
        }
        // always perform the warning alarm check
        checkWarningAlarm(noOfCtrs);
    }

    PmLoadControlImpl(PmsContext pmsContext) {
        this.pmsContext = pmsContext;
        // The subscriber is only created here; it is not registered until setupSubscription runs
        // with at least one MO type.
        createCSRef();
    }

    private void createCSRef() {
        setCsSubscriber(new CSSubscriber(this));
    }

    private static void setCsSubscriber(CSSubscriber csSubscriber) {
        PmLoadControlImpl.csSubscriber = csSubscriber;
    }

    private void createWarningAlarm() {
        // issue warning of large number of counters
        warningAlarm = new LargeNumberOfCountersAlarm();
        MessageLog.trace(8, getClass(), "Large Number of Counters alarm created");
    }

    private void ceaseWarningAlarm() {
        if (warningAlarm != null) {
            warningAlarm.cease();
            warningAlarm = null;
            MessageLog.trace(8, getClass(),
                    "Large Number of Counters alarm ceased");
        }
    }

    /**
     * The guard makes a second call keep the existing alarm rather than create another one.
     */
    protected void createMinorAlarm() {
        if (minorAlarm == null) {
            minorAlarm = new MaxCounterLimitExceededAlarm();
            MessageLog.trace(8, getClass(),
                    "Maximum Number of Counters Exceeded alarm created");
        }
    }

    private void ceaseMinorAlarm() {
        if (minorAlarm != null) {
            minorAlarm.cease();
            minorAlarm = null;
            MessageLog.trace(8, getClass(),
                    "Maximum Number of Counters Exceeded alarm ceased");
        }
    }

    /**
     * The order of the returned names follows the HashSet, not the list.
     */
    private String[] toArrayWithoutDuplicates(List source) {
        Collection withoutDuplicates = new HashSet();

        for (Object o : source) {
            withoutDuplicates.add(o);
        }

        return (String[]) withoutDuplicates.toArray(new String[withoutDuplicates.size()]);
    }

    private synchronized void setupSubscription(String[] mo_types) {
        CSNotificationSubscriberMgr subMgr = CSNotificationSubscriberMgrFactory
                .createCSNotificationSubscriberMgr();
        // Deregistering first replaces the old filter; when no MO types remain, the subscriber
        // stays unregistered and receives no notifications.
        subMgr.deregister(csSubscriber);
        if (mo_types.length > 0) {
            SubscriptionFilter filter = new SubscriptionFilter();
            filter.setMoTypes(mo_types);
            subMgr.register(csSubscriber, filter);
        }
    }

    public void checkKpiLoad() {
        MessageLog.trace(TRACE_GROUP, this.getClass(), "checking Kpi load");
        // The KPI check is handed to the KpiLoadControl singleton.
        KpiLoadControl.instance().triggerKpiLoad();
    }

    private static class KpiTimer implements Runnable {

        private PmLoadControlImpl pmCtrl;

        KpiTimer(PmLoadControlImpl pmCtrl) {
            this.pmCtrl = pmCtrl;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    try {
                        // Nothing in this class notifies this monitor, so the wait lasts the full
                        // timeout unless the thread is interrupted, and the check runs either way;
                        // exceptions and errors are only logged and end the thread.
                        wait(KPI_PUSH_TIMEOUT);
                    } catch (InterruptedException e) {
                    }
                }
                pmCtrl.checkKpiLoad();
            } catch (Exception ex) {
                MessageLog.traceError(getClass(), Thread.currentThread()
                        .getName(), ex);
            } catch (Error e) {
                MessageLog.traceError(getClass(), Thread.currentThread()
                        .getName(), e);
            }
        }
    }

    private static class Timer implements Runnable {

        private PmLoadControlImpl pmCtrl;

        Timer(PmLoadControlImpl pmCtrl) {
            this.pmCtrl = pmCtrl;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    try {
                        // Same pattern as KpiTimer, but with the shorter delay and the counter
                        // load check.
                        wait(PUSH_TIMEOUT);
                    } catch (InterruptedException e) {
                    }
                }
                pmCtrl.checkLoad();
            } catch (Exception ex) {
                MessageLog.traceError(getClass(), Thread.currentThread()
                        .getName(), ex);
            } catch (Error e) {
                MessageLog.traceError(getClass(), Thread.currentThread()
                        .getName(), e);
            }
        }
    }

    private static class CSSubscriber implements TopologyAndAVCSubscriber {

        private PmLoadControlImpl pmCtrl;

        CSSubscriber(PmLoadControlImpl pmCtrl) {
            this.pmCtrl = pmCtrl;
        }

        private Thread loadControl = null; // at most one running load check
                                           // thread per subscriber

        private void startLoadControl() {
            synchronized (this) {
                // Creations, deletions and overflows that arrive while a check is pending all
                // share that one pending check.
                if (loadControl == null || !loadControl.isAlive()) {
                    loadControl = new Thread(new Timer(pmCtrl),
                            "Oms_pms_loadcontrol_thread");
                    loadControl.start();
                    MessageLog.trace(8, getClass(),
                            "checkLoad due to MO changes in the MIB");
                }
            }
        }

        @Override
        public void moCreated(String mo) {
            startLoadControl();
        }

        @Override
        public void moDeleted(String mo) {
            startLoadControl();
        }

        @Override
        public void moChanged(String mo, List change_list) {
        }

        @Override
        public void queueOverflow() {
            // After an overflow some creations or deletions may have been missed, so a check is
            // scheduled anyway.
            MessageLog.trace(TRACE_GROUP, getClass(), "Notification queue full");
            startLoadControl();
        }
    }
}
