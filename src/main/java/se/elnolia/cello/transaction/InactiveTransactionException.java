/*
 * Thrown by Coordinator.registerResource once the transaction has committed or rolled back.
 */
package se.elnolia.cello.transaction;

public class InactiveTransactionException extends Exception {

	public InactiveTransactionException(String text) {
		super(text);
	}
}
