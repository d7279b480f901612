package se.elnolia.cello.moframework;

import se.elnolia.cello.moframework.csnotifications.CSNotificationSubscriberMgrFactory;

/**
 * A Managed Object of the MIB. Each new MO gets the next id, is added to the MoRepository and is
 * announced to the CS notification subscribers.
 */
public class ManagedObject {

	private static int lastId = 0;

	private Integer id;

	private String type;

	private String ldn;

	private boolean created = false;

	private boolean removed = false;

	public ManagedObject(String type, String ldn) {
		// The class lock guards the shared counter, as ++ alone is not atomic; the first id is 1.
		synchronized (ManagedObject.class) {
			id = new Integer(++lastId);
		}
		this.type = type;
		this.ldn = ldn;
		// Runs after type and ldn are set, as the repository and the subscribers read them.
		MoRepository.instance().add(ldn, this);
		CSNotificationSubscriberMgrFactory.createCSNotificationSubscriberMgr().moCreated(this);
	}

	public Integer getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getFullDistinguishedName() {
		String prefix = MibMgr.instance().getMib().getMibPrefix();
		// With an empty prefix the local name is the full name; otherwise prefix and name are
		// joined by a comma.
		return prefix.equals("") ? ldn : prefix + "," + ldn;
	}

	/**
	 * @return false until the transaction that creates the MO commits
	 */
	public boolean isCreated() {
		return created;
	}

	/**
	 * Called when the creating transaction commits.
	 */
	public void create() {
		created = true;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void remove() {
		removed = true;
		// Subscribers are told after removed is set, so isRemoved is already true when they hear
		// of it.
		CSNotificationSubscriberMgrFactory.createCSNotificationSubscriberMgr().moDeleted(this);
	}

	public String toString() {
		return getFullDistinguishedName();
	}
}
