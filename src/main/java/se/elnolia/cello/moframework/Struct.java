/*
 * An AttrList with a type name, whose members can also be read by name: the name's index is found,
 * then read through the inherited getValue.
 */
package se.elnolia.cello.moframework;

import java.util.Arrays;

/**
 * A struct attribute value: a type name and ordered member name/value pairs.
 */
public class Struct extends AttrList {

	private String type;

	private String[] names;

	public Struct(String type, String[] names, Object[] values) {
		super(names, values);
		this.type = type;
		this.names = names;
	}

	public String getType() {
		return type;
	}

	public String[] getNames() {
		return names;
	}

	public Object getValue(String name) throws MoNotFoundException, MoAccessException {
		int i = Arrays.asList(names).indexOf(name);
		// indexOf gives the first match of a duplicate name and -1 for an unknown one.
		if (i < 0) {
			throw new MoAccessException(type + " has no member " + name);
		}
		return getValue(i);
	}
}
