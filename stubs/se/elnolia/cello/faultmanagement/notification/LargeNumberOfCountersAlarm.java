/*
 * Stand-in for the node's alarm service: the Large Number of Counters alarm.
 */
package se.elnolia.cello.faultmanagement.notification;

public class LargeNumberOfCountersAlarm extends AlarmNotification {

    public LargeNumberOfCountersAlarm() {
        super("Large Number of Counters");
    }
}
