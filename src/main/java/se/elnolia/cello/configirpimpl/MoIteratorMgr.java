package se.elnolia.cello.configirpimpl;

import java.util.Hashtable;

import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.support.debug.MessageLog;

/**
 * The following class represents the Singleton Manager class which stores the
 * MoIterator objects.
 * 
 */
public class MoIteratorMgr {

	private static MoIteratorMgr theOneAndOnly;

	private int nextId = 0;

	private Hashtable allIterators = new Hashtable();

	/*
	 * Default max number of objects that are allowed to be stored in the MoIterator hashtable.
	 */
	private static final int DEFAULT_ITERATOR_SIZE = 10000;
	
	/*
	 * Max size allowed for the MoIterator Hashtable size.
	 */
	private static final int MAX_ITERATOR_SIZE = 100000;
	
	/**
	 * Returns the singleton object of the MoIteratorMgr
	 * 
	 * @return MoIteratorMgr
	 */
	public static synchronized MoIteratorMgr instance() {
		if (theOneAndOnly == null) {
			theOneAndOnly = new MoIteratorMgr();
		}
		return theOneAndOnly;
	}

	private MoIteratorMgr() {
		// singleton
	}

	/**
	 * Stores the MoIterator object in the hashtable. Before setting into the
	 * hashtable, it checks the iterator objects count and clears the iterators
	 * if it reaches the configured size/defaults size limit. It will return the
	 * iterator Id to the caller.
	 * 
	 * @param iter
	 * @return int
	 */
	public synchronized int register(MoIterator iter) {
		
		/*
		 * Removing the Iterator ids from the Hashtable if its size reaches the
		 * configured/default limit.
		 */
		if (allIterators.size() >= getIteratorSize()) {
			MessageLog
					.info(
							getClass(),
							"Clearing the old iterator ids as iterator count has reached the Maximum/Configured Iterator size limit");
			// Every registered iterator is dropped at once, not only the oldest, so a client
			// holding an earlier id gets null from lookup afterwards.
			allIterators.clear();
		}
		// Ids keep rising across clears and are never reused, so a stale id cannot reach a newer
		// iterator; the first id handed out is 1.
		nextId++;
		Integer handle = new Integer(nextId);
		allIterators.put(handle, iter);
		return nextId;
	}

	/**
	 * The following method will return the iterator size that has been
	 * configured through the system property. The CsMoIteratorListSize value is
	 * considered as the Max Moiterator objects that can be stored in the
	 * hashtable.
	 * 
	 */
	private int getIteratorSize() {
		// The property is read on every register call, so a change takes effect on the next
		// registration without a restart.
		String iteratorSizeString = System
				.getProperty("se.elnolia.cello.CsMoIteratorListSize");
		int iteratorSize = DEFAULT_ITERATOR_SIZE;
		
		if (iteratorSizeString != null) {

			try {
				int iSize = Integer.parseInt(iteratorSizeString);

				// Values at or below 10000 fall back to the default, and values above 100000 are
				// capped, so the limit always lies in 10000..100000. For example, 50000 is kept,
				// 5000 gives 10000 and 250000 gives 100000.
				if (iSize > DEFAULT_ITERATOR_SIZE){
					iteratorSize = iSize;
					if(iteratorSize > MAX_ITERATOR_SIZE){
						iteratorSize = MAX_ITERATOR_SIZE;
						MessageLog
								.info(this.getClass(),
										"The property se.elnolia.cello.CsMoIteratorListSize has value greater than Maximum Iterator size limit. "
												+ "Hence, the value will be set to 100000");
					}
				}else {
					MessageLog
							.info(this.getClass(),
									"The property se.elnolia.cello.CsMoIteratorListSize has value less than Default Iterator limit. "
											+ "Hence, the value will be set to 10000");
				}
			} catch (NumberFormatException ex) {
				// A non-numeric value is logged and the default of 10000 is used.
				MessageLog
						.info(this.getClass(),
								"The property se.elnolia.cello.CsMoIteratorListSize is invalid. Must be a number, now set to "
										+ iteratorSizeString
										+ ". Using default value.");
			}
		}
		return iteratorSize;
	}
	
	/**
	 * Removes the iterator object for the given iterator id.
	 * 
	 * @param iterId
	 * 
	 */
	public synchronized void deregister(int iterId) {
		allIterators.remove(new Integer(iterId));
	}

	/**
	 * Retrieves the MoIterator Object based for the given iterator id.
	 * 
	 * @param iterId
	 * @return MoIterator
	 */
	public synchronized MoIterator lookup(int iterId) {
		// The key must be an Integer equal to the one used in register, because Hashtable matches
		// keys by equals and hashCode. An unknown or cleared id yields null.
		Integer handle = new Integer(iterId);
		return (MoIterator) allIterators.get(handle);
	}
}
