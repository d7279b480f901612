package se.elnolia.cello.transaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Coordinates one transaction: its resources are committed in two phases, or rolled back.
 */
public class Coordinator {

	private static int lastTransactionID = 0;

	private int transactionID;

	private List resources = new ArrayList();

	private boolean active = true;

	public Coordinator() {
		synchronized (Coordinator.class) {
			// Incremented under the class lock, so ids are unique and increasing across all
			// coordinators.
			transactionID = ++lastTransactionID;
		}
	}

	public int getTransactionID() {
		return transactionID;
	}

	public synchronized void registerResource(Resource resource) throws InactiveTransactionException {
		if (!active) {
			throw new InactiveTransactionException("Transaction " + transactionID + " has ended");
		}
		resources.add(resource);
	}

	/**
	 * Runs prepare of every resource, then commit of each; when one votes false, all are rolled
	 * back instead.
	 */
	public synchronized void commit() {
		Iterator it = resources.iterator();
		while (it.hasNext()) {
			// Stops at the first false vote: later resources are never prepared, but all of them
			// get rollback.
			if (!((Resource) it.next()).prepare()) {
				rollback();
				return;
			}
		}
		// Marked ended before the commits, so a resource that registers from within commit gets an
		// exception.
		active = false;
		it = resources.iterator();
		while (it.hasNext()) {
			((Resource) it.next()).commit();
		}
	}

	public synchronized void rollback() {
		active = false;
		Iterator it = resources.iterator();
		while (it.hasNext()) {
			((Resource) it.next()).rollback();
		}
	}
}
