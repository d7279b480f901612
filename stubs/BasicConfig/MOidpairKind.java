/*
 * Stand-in for the IDL-generated types of the config IRP (module BasicConfig): the discriminator
 * of an MOidpair.
 */
package BasicConfig;

/**
 * This lacks the value() and from_int() of an IDL-generated enum class.
 */
public final class MOidpairKind {

	public static final MOidpairKind RefType = new MOidpairKind();

	public static final MOidpairKind DNType = new MOidpairKind();

	private MOidpairKind() {
	}
}
