package se.elnolia.cello.moframework;

/**
 * Thrown when an attribute value can't be read.
 */
public class MoAccessException extends Exception {

	/**
	 * Struct.getValue throws it for a member name it does not have.
	 */
	public MoAccessException(String text) {
		super(text);
	}
}
