package se.elnolia.cello.commandlog;

import java.lang.reflect.Array;

import se.elnolia.cello.moframework.Struct;

/**
 * Gives the type names and the text of the values that the commands write to the audit trail.
 */
public class ObjectHelper {

    /**
     * Type name of the placeholder that takes the place of a deleted MO's value
     */
    private static final String DELETED_MO_TYPE = "DeletedMo";

    /**
     * Value of the placeholder: the name of a deleted MO can no longer be read
     */
    private static final String DELETED_MO_VALUE = "unknown";


    private ObjectHelper() {}


    /**
     * Returns the type name of a value: Integer, Long, Float, Double, Boolean or String, the
     * type of a Struct, the element type of an object array, DeletedMo for a deleted MO, or
     * "null".
     *
     *@param  o  the value
     *@return    its type name
     */
    public static String getObjectByType(Object o) {
	if (o == null)
	    return "null";
	// A Struct is named by its own type, not by its class name.
	if (o instanceof Struct)
	    return ((Struct) o).getType();
	// An object array is named by its element type: a String[] gives String. A primitive array is
	// no Object[] and falls through to its class name, e.g. int[].
	if (o instanceof Object[])
	    return getTypeName(o.getClass().getComponentType());
	return getTypeName(o.getClass());
    }


    /**
     * Returns the text of a value. An array gives its length followed by each element's value
     * on a line of its own, indented by two tabs.
     *
     *@param  o  the value
     *@return    its text
     */
    public static String getObjectValue(Object o) {
	// Checked first, so a deleted MO always reads as unknown.
	if (o instanceof CMD.ManagedObjectDeleted)
	    return DELETED_MO_VALUE;

	// Arrays of any element type, primitive too, are expanded, and each element recurses, so a
	// nested array nests its lines. Example: new int[]{4, 7} gives "2", then "\t\t4" and "\t\t7"
	// on lines of their own.
	if (o != null && o.getClass().isArray()) {
	    int n = Array.getLength(o);
	    StringBuffer buff = new StringBuffer(Integer.toString(n));
	    for (int i=0; i<n; i++) {
		buff.append("\n" + "\t\t" + getObjectValue(Array.get(o, i)));
	    }
	    return buff.toString();
	}
	// String.valueOf gives "null" for null.
	return String.valueOf(o);
    }


    /**
     * Returns the text of each element of an array.
     *
     *@param  arr  the array
     *@return      the value of each element, in order
     */
    public static String[] getSequenceObjectValue(Object[] arr) {
	// arr must not be null; a null element reads as "null".
	String[] values = new String[arr.length];
	for (int i=0; i<arr.length; i++) {
	    values[i] = getObjectValue(arr[i]);
	}
	return values;
    }


    /**
     * Integer, Long, Float, Double, Boolean, String and any other class are named by their
     * simple name.
     */
    private static String getTypeName(Class type) {
	// Checked before the simple name, so a deleted MO reads as DeletedMo.
	if (type == CMD.ManagedObjectDeleted.class)
	    return DELETED_MO_TYPE;
	return type.getSimpleName();
    }
}
