package se.elnolia.cello.moframework.csnotifications;

import java.util.List;

/**
 * Receives MO creation, deletion and attribute change notifications.
 */
public interface TopologyAndAVCSubscriber {

	/**
	 * mo is the MO's full distinguished name.
	 */
	void moCreated(String mo);

	void moDeleted(String mo);

	void moChanged(String mo, List change_list);

	void queueOverflow();
}
