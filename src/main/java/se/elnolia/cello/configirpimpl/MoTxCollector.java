package se.elnolia.cello.configirpimpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MibMgr;
import se.elnolia.cello.transaction.Coordinator;

/**
 * Remembers which transaction created which MOs, so that an MO not yet committed is visible to
 * its own transaction only. An MO is stored under its local or its full distinguished name, the
 * two forms MoRefMgr.lookup(String) accepts. The entries of a transaction go when its
 * Coordinator is no longer used.
 */
public class MoTxCollector {

	/**
	 * Weak keys let a Coordinator's entry go once nothing else refers to it; keys match by equals.
	 */
	private static Map namesByCoordinator = new WeakHashMap();

	private MoTxCollector() {
	}

	/**
	 * Records that the transaction of the coordinator created the MO of that name.
	 * 
	 * @param ldn
	 *            the MO's local or full distinguished name
	 */
	public static synchronized void storeMOAndCoordinator(String ldn, Coordinator coordinator) {
		Set names = (Set) namesByCoordinator.get(coordinator);
		if (names == null) {
			names = new HashSet();
			namesByCoordinator.put(coordinator, names);
		}
		names.add(ldn);
	}

	/**
	 * @return true when the coordinator stored the MO, under either of its names
	 */
	public static synchronized boolean checkMoInTransaction(ManagedObject mo, Coordinator coordinator) {
		Set names = (Set) namesByCoordinator.get(coordinator);
		if (names == null) {
			return false;
		}
		String fdn = mo.getFullDistinguishedName();
		String prefix = MibMgr.instance().getMib().getMibPrefix();
		// Strips the prefix and its comma: with prefix "SubNetwork=1",
		// "SubNetwork=1,ManagedElement=1" gives "ManagedElement=1".
		String ldn = prefix.equals("") ? fdn : fdn.substring(prefix.length() + 1);
		// Both forms are checked, as either may have been stored.
		return names.contains(fdn) || names.contains(ldn);
	}
}
