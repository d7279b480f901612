/*
 * Carries the MO name as its message, optionally followed by a colon and reason.
 */
package se.elnolia.cello.moframework;

public class MoNotFoundException extends Exception {

	public MoNotFoundException(String mo) {
		super(mo);
	}

	public MoNotFoundException(String mo, String reason) {
		super(mo + ": " + reason);
	}
}
