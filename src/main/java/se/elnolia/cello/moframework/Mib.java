package se.elnolia.cello.moframework;

public class Mib {

	Mib() {
	}

	/**
	 * @return the system property se.elnolia.cello.MibPrefix, "" when unset
	 */
	public String getMibPrefix() {
		// Read at each call, so a change of the property applies at once.
		return System.getProperty("se.elnolia.cello.MibPrefix", "");
	}
}
