/*
 * Stand-in for the node's alarm service: an alarm is raised when created and ceased by cease(),
 * each told by one line on standard output.
 */
package se.elnolia.cello.faultmanagement.notification;

public abstract class AlarmNotification {

    private String name;

    protected AlarmNotification(String name) {
        this.name = name;
        System.out.println("ALARM raised: " + name);
    }

    public void cease() {
        System.out.println("ALARM ceased: " + name);
    }
}
