/*
 * Hands out one manager, built when the class loads, so every ManagedObject creation and removal
 * notifies the same subscribers.
 */
package se.elnolia.cello.moframework.csnotifications;

public class CSNotificationSubscriberMgrFactory {

	private static CSNotificationSubscriberMgr theMgr = new CSNotificationSubscriberMgr();

	private CSNotificationSubscriberMgrFactory() {
	}

	/**
	 * @return the one manager of the JVM
	 */
	public static CSNotificationSubscriberMgr createCSNotificationSubscriberMgr() {
		return theMgr;
	}
}
