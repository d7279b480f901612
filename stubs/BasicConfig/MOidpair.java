/*
 * Stand-in for the IDL-generated types of the config IRP (module BasicConfig): a union naming a
 * Managed Object either by MORef or by distinguished name.
 */
package BasicConfig;

import org.omg.CosNaming.NameComponent;

public final class MOidpair {

	private MOidpairKind discriminator;

	private MORef ref;

	private NameComponent[] name;

	public MOidpair() {
	}

	/**
	 * @return the branch that is set, null until one is
	 */
	public MOidpairKind discriminator() {
		return discriminator;
	}

	/**
	 * This returns the field whatever the discriminator, unlike IDL-generated unions, which throw
	 * BAD_OPERATION.
	 */
	public MORef ref() {
		return ref;
	}

	public void ref(MORef value) {
		discriminator = MOidpairKind.RefType;
		ref = value;
	}

	public NameComponent[] name() {
		return name;
	}

	public void name(NameComponent[] value) {
		discriminator = MOidpairKind.DNType;
		name = value;
	}
}
