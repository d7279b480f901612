/*
 * Eagerly holds one shared Mib, which every getMib call returns.
 */
package se.elnolia.cello.moframework;

public class MibMgr {

	private static MibMgr theOneAndOnly = new MibMgr();

	private Mib mib = new Mib();

	public static MibMgr instance() {
		return theOneAndOnly;
	}

	private MibMgr() {
	}

	public Mib getMib() {
		return mib;
	}
}
