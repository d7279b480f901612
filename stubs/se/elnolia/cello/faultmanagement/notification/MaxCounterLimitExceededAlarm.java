/*
 * Stand-in for the node's alarm service: the Maximum Number of Counters Exceeded alarm.
 */
package se.elnolia.cello.faultmanagement.notification;

public class MaxCounterLimitExceededAlarm extends AlarmNotification {

    public MaxCounterLimitExceededAlarm() {
        super("Maximum Number of Counters Exceeded");
    }
}
