package se.elnolia.cello.moframework;

import java.util.Hashtable;

/**
 * Holds every ManagedObject by its local distinguished name and by its id.
 */
public class MoRepository {

	private static MoRepository theOneAndOnly = new MoRepository();

	private Hashtable byName = new Hashtable();

	private Hashtable byId = new Hashtable();

	public static MoRepository instance() {
		return theOneAndOnly;
	}

	private MoRepository() {
	}

	/**
	 * A second MO with the same name replaces the first in byName; byId keeps both, as their ids
	 * differ.
	 */
	synchronized void add(String ldn, ManagedObject mo) {
		byName.put(ldn, mo);
		byId.put(mo.getId(), mo);
	}

	/**
	 * @return the MO, or null when unknown
	 */
	public synchronized ManagedObject lookup(String ldn) {
		return (ManagedObject) byName.get(ldn);
	}

	/**
	 * @return the MO, or null when unknown
	 */
	public synchronized ManagedObject lookup(int id) {
		return (ManagedObject) byId.get(new Integer(id));
	}
}
