package se.elnolia.cello.transaction;

/**
 * A participant in a transaction's two-phase commit.
 */
public interface Resource {

	/**
	 * @return true when ready to commit, false to have the transaction rolled back
	 */
	boolean prepare();

	/**
	 * Coordinator calls this only after every resource has voted true in prepare.
	 */
	void commit();

	void rollback();
}
