package se.elnolia.cello.moframework.csnotifications;

import java.util.Arrays;

/**
 * The MO types a subscriber is notified about.
 */
public class SubscriptionFilter {

	/**
	 * Empty until set, so a new filter holds no type.
	 */
	private String[] moTypes = new String[0];

	public void setMoTypes(String[] moTypes) {
		this.moTypes = moTypes;
	}

	boolean holds(String moType) {
		return Arrays.asList(moTypes).contains(moType);
	}
}
