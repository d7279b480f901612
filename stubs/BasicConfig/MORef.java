/*
 * Stand-in for the IDL-generated types of the config IRP (module BasicConfig): a reference to a
 * Managed Object.
 */
package BasicConfig;

public final class MORef {

	public long oid;

	public org.omg.CORBA.Object ref;

	public String type;

	/**
	 * IDL-generated structs also have a no-argument constructor; this stub has none.
	 */
	public MORef(long oid, org.omg.CORBA.Object ref, String type) {
		this.oid = oid;
		this.ref = ref;
		this.type = type;
	}
}
