package se.elnolia.cello.moframework;

/**
 * Ordered attribute name/value pairs. A ManagedObject value reads as its full distinguished name.
 */
public class AttrList {

	private String[] names;

	private Object[] values;

	public AttrList(String[] names, Object[] values) {
		this.names = names;
		this.values = values;
	}

	public int size() {
		// The size is that of names; values is indexed with the same i.
		return names.length;
	}

	public String getName(int i) {
		return names[i];
	}

	/**
	 * @throws MoNotFoundException when the value is a removed ManagedObject
	 */
	public Object getValue(int i) throws MoNotFoundException, MoAccessException {
		Object value = values[i];
		// The name is read at each call, so the MIB prefix in force at that time applies.
		if (value instanceof ManagedObject) {
			ManagedObject mo = (ManagedObject) value;
			// A removed MO throws rather than giving the name of an object that is gone.
			if (mo.isRemoved()) {
				throw new MoNotFoundException(mo.toString());
			}
			return mo.getFullDistinguishedName();
		}
		return value;
	}
}
