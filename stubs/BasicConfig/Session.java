/*
 * Stand-in for the IDL-generated types of the config IRP (module BasicConfig): a client's
 * configuration session.
 */
package BasicConfig;

/**
 * Unlike an IDL-generated interface, this does not extend org.omg.CORBA.Object.
 */
public interface Session {
}
