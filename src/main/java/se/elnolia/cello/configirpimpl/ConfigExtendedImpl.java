package se.elnolia.cello.configirpimpl;

import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAPackage.WrongPolicy;

import se.elnolia.cello.support.corba.CelloOrb;
import se.elnolia.cello.support.debug.MessageLog;

/**
 * The node's BasicConfig service as seen by the MO references it hands out.
 */
public class ConfigExtendedImpl {

	/**
	 * Repository id of the BasicConfig interface of the config IRP.
	 */
	private static final String BASIC_CONFIG_ID = "IDL:BasicConfig/BasicConfig:1.0";

	private static ConfigExtendedImpl theOneAndOnly;

	private org.omg.CORBA.Object basicConfigRef;

	public static synchronized ConfigExtendedImpl instance() {
		if (theOneAndOnly == null) {
			theOneAndOnly = new ConfigExtendedImpl();
		}
		return theOneAndOnly;
	}

	private ConfigExtendedImpl() {
		// singleton
	}

	/**
	 * Returns this node's BasicConfig object reference, created on first use by the root POA.
	 * 
	 * @return the reference, or null when the root POA can't create it
	 */
	public synchronized org.omg.CORBA.Object getBasicConfigRef() {
		// Kept once created; after a failure it stays null, so the next call tries again.
		if (basicConfigRef == null) {
			try {
				// InvalidName is thrown when the ORB has no RootPOA initial reference.
				POA rootPoa = POAHelper.narrow(CelloOrb.instance().getOrb().resolve_initial_references("RootPOA"));
				// The POA assigns the object id; WrongPolicy comes from a POA without the
				// SYSTEM_ID policy.
				basicConfigRef = rootPoa.create_reference(BASIC_CONFIG_ID);
			} catch (InvalidName | WrongPolicy e) {
				MessageLog.traceError(getClass(), "Could not create the BasicConfig reference", e);
			}
		}
		return basicConfigRef;
	}
}
