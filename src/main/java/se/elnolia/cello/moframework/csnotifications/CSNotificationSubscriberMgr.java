/*
 * Keeps subscribers with their filters in registration order. On each MO creation or deletion, it
 * passes the MO's full distinguished name to every subscriber whose filter lists the MO's type.
 * The callbacks run while this manager's lock is held.
 */
package se.elnolia.cello.moframework.csnotifications;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.ManagedObject;

/**
 * Sends MO creation and deletion to each registered subscriber whose filter holds the MO's type.
 */
public class CSNotificationSubscriberMgr {

	/**
	 * Registering a subscriber again replaces its filter but keeps its place in the order.
	 */
	private Map subscribers = new LinkedHashMap();

	CSNotificationSubscriberMgr() {
	}

	public synchronized void register(TopologyAndAVCSubscriber subscriber, SubscriptionFilter filter) {
		subscribers.put(subscriber, filter);
	}

	public synchronized void deregister(TopologyAndAVCSubscriber subscriber) {
		subscribers.remove(subscriber);
	}

	public synchronized void moCreated(ManagedObject mo) {
		Iterator it = subscribersOf(mo).iterator();
		while (it.hasNext()) {
			((TopologyAndAVCSubscriber) it.next()).moCreated(mo.getFullDistinguishedName());
		}
	}

	public synchronized void moDeleted(ManagedObject mo) {
		Iterator it = subscribersOf(mo).iterator();
		while (it.hasNext()) {
			((TopologyAndAVCSubscriber) it.next()).moDeleted(mo.getFullDistinguishedName());
		}
	}

	/**
	 * Collects the matching subscribers into a new list; a filter with no types matches nothing.
	 */
	private List subscribersOf(ManagedObject mo) {
		List result = new ArrayList();
		Iterator it = subscribers.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			if (((SubscriptionFilter) e.getValue()).holds(mo.getType())) {
				result.add(e.getKey());
			}
		}
		return result;
	}
}
