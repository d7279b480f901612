/*
 * Converts managed objects into references (MORef by numeric id, MOidpair by distinguished name)
 * and resolves references back into managed objects through MoRepository. Null references, meaning
 * oid 0 or a DN pair with no name components, resolve to null rather than failing; unknown or
 * removed objects raise MoNotFoundException. The overloads that take a Coordinator and Session
 * also reject an object not yet marked created unless a session is given and
 * MoTxCollector.checkMoInTransaction finds the object in that coordinator's transaction. The Mib
 * is fetched once and cached, and its prefix is stripped from names before a repository lookup.
 */
package se.elnolia.cello.configirpimpl;

import BasicConfig.MORef;
import BasicConfig.MOidpair;
import BasicConfig.MOidpairKind;
import BasicConfig.Session;

import org.omg.CosNaming.NameComponent;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.Mib;
import se.elnolia.cello.moframework.MibMgr;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.support.debug.Assert;
import se.elnolia.cello.transaction.Coordinator;

public class MoRefMgr {
	/**
	 * Filled on the first getMib call and never reset, so later Mib changes are not seen; the
	 * check-and-set is not synchronized.
	 */
	private static Mib theMib = null;
	
	private MoRefMgr(){
		
	}
	public static MORef createMoRef(ManagedObject mo){
		// Oid 0 makes this reference count as null in isRefNull, so lookup(MORef) returns null for
		// it instead of throwing.
		if (mo == null){
			return new MORef(0, null, "");
		}
		
		return new MORef(mo.getId().intValue(), ConfigExtendedImpl.instance().getBasicConfigRef(), mo.getType());
	}
	
	public static void storeMoCoordinator(String key, Coordinator coordinator) {
		MoTxCollector.storeMOAndCoordinator(key, coordinator);
	}
	
	/**
	 * A null discriminator counts as null; for RefType only oid 0 counts, for DNType only a name
	 * with no components. Any other kind fails the assert and returns false.
	 */
	public static boolean isRefNull(MOidpair anIdpair){

		MOidpairKind discr = anIdpair.discriminator();
		if (discr == null){
			return true;
		} else if (discr == MOidpairKind.RefType){
			return isRefNull(anIdpair.ref());
		} else if (discr == MOidpairKind.DNType){
			return anIdpair.name().length==0;
		}

		Assert.cppAssert(false, "discr = " +discr);
		return false;
	}
	
	public static boolean isRefNull(MORef aRef){
		return aRef.oid == 0;
	}
	
	/**
	 * The pair is always built in DN form, never RefType, so lookups on it go through the name
	 * path and the Mib prefix handling.
	 */
	public static MOidpair createMoIdPair(ManagedObject mo){
		MOidpair anIdPair = new MOidpair();
		if (mo != null){
			anIdPair.name( EasyNaming.str2name(mo.getFullDistinguishedName()));
		} else {
			//If the MO is null, return an empty name
			anIdPair.name( EasyNaming.str2name(""));
		}
		return anIdPair;
	}
	
	private static Mib getMib() {
		if (theMib == null){
			theMib = MibMgr.instance().getMib();

			// Asserted only when first loaded; a null Mib would leave theMib null, so the next
			// call fetches again.
			Assert.cppAssert(theMib, "Mib not found");
		}

		return theMib;
	}
	
	public static ManagedObject lookup(NameComponent[] aName) throws MoNotFoundException{
		return lookup(EasyNaming.name2str(aName));
	}
	
	public static ManagedObject lookup(String distinguishedName) throws MoNotFoundException {
		String mibPrefix = getMib().getMibPrefix();
		// With a non-empty prefix, the prefix and the ',' after it are stripped before the
		// repository lookup. For example, with prefix "A", "A,B=1" becomes "B=1". An empty prefix
		// skips stripping.
		if (distinguishedName.startsWith(mibPrefix + ",") && mibPrefix.equals("") == false){
			String name = distinguishedName.substring(mibPrefix.length()+1);
			ManagedObject obj = MoRepository.instance().lookup(name);
			// Removed objects are treated exactly like absent ones, so callers see one exception
			// type for both.
			if (obj == null || obj.isRemoved()){
				throw new MoNotFoundException(distinguishedName);
			}
			return obj;
		} else {
			ManagedObject obj = MoRepository.instance().lookup(distinguishedName);
			if (obj == null || obj.isRemoved()){
				throw new MoNotFoundException(distinguishedName);
			}
			return obj;
		}
	}
	

	
	/**
	 * For a non-null pair the object is resolved twice: first to check its creation state, then
	 * again by lookupType for the returned value. A not-yet-created object fails with a null
	 * session, and otherwise passes only if the coordinator check finds it. A null pair skips the
	 * checks and returns null.
	 */
	public static ManagedObject lookup(MOidpair anIdPair, Coordinator coordinator, Session session) throws MoNotFoundException {
		MOidpairKind discr = anIdPair.discriminator();
		ManagedObject mo = lookup(anIdPair);
		if (isRefNull(anIdPair) == false){
			if (mo.isCreated() == false){
				if (session == null){
					throw new MoNotFoundException(mo.toString(), "MO is created but not yet commited in another transaction.");
				}
				
				boolean found = MoTxCollector.checkMoInTransaction(mo, coordinator);
				if (found == false){
					throw new MoNotFoundException(mo.toString(), "MO is created but not yet commited in another transaction.");
				}
			}
			mo = lookupType(anIdPair, discr);
		}
		return mo;
	}

	public static ManagedObject lookup(MOidpair anIdPair) throws MoNotFoundException {
		MOidpairKind discr = anIdPair.discriminator();
		if (isRefNull(anIdPair)){
			return null;
		}
	
		return lookupType(anIdPair, discr);
	}

	private static ManagedObject lookupType(MOidpair anIdPair,
			MOidpairKind discr) throws MoNotFoundException {
		// Any discriminator other than RefType or DNType, including null, ends in
		// MoNotFoundException with the message "null".
		if (discr == MOidpairKind.RefType) {
			return lookup(anIdPair.ref());
		} else if (discr == MOidpairKind.DNType) {
			return lookup(anIdPair.name());
		} else {
			throw new MoNotFoundException("null");
		}
	}
	
  public static ManagedObject lookup(MORef aRef) throws MoNotFoundException{
	  if (isRefNull(aRef)){
		  return null;
	  }

	  // The oid is narrowed to int for the repository key.
	  ManagedObject mo = MoRepository.instance().lookup((int)aRef.oid);
	  if (mo == null){
		  throw new MoNotFoundException("MORef: id =  " + aRef.oid + " type = " + aRef.type);
	  }

	  if (mo.isRemoved()) {
		  throw new MoNotFoundException(
				  "MORef: id =  " + aRef.oid
						  + " type = " + aRef.type + " is removed.");
	  }
	  return mo;  
  }

  /**
   * Performs the same not-found and removed checks as lookup(MORef) and then adds the
   * creation-state check used by the MOidpair overload.
   */
  public static ManagedObject lookup(MORef aRef, Coordinator coordinator, Session session) throws MoNotFoundException{
	  if (isRefNull(aRef)){
		  return null;
	  }
	  
	  ManagedObject mo = MoRepository.instance().lookup((int)aRef.oid);
	  if (mo == null){
		  throw new MoNotFoundException("MORef: id =  " + aRef.oid + " type = " + aRef.type);
	  }	  
	  
	  if (mo.isRemoved()) {
		  throw new MoNotFoundException(
				  "MORef: id =  " + aRef.oid
				  + " type = " + aRef.type + " is removed.");
	  }
	  
	  if (mo.isCreated() == false){
		  if (session == null){
			  throw new MoNotFoundException(mo.toString(), "MO is created but not yet commited in another transaction.");
		  }
		  
		  boolean found = MoTxCollector.checkMoInTransaction(mo, coordinator);
		  if (found == false){
			  throw new MoNotFoundException(mo.toString(), "MO is created but not yet commited in another transaction.");
		  }
	  }
	  
	  return mo;
  }

  /**
   * Gives "null" for a null pair, the id and type for RefType, and otherwise the name joined back
   * into a string.
   */
  static String moidpairToString(MOidpair anIdPair){
	  if (isRefNull(anIdPair)){
			return "null";  		
	  }
	  
	  if (anIdPair.discriminator() == MOidpairKind.RefType){
		  return "MORef: id =  " + anIdPair.ref().oid + " type = " + anIdPair.ref().type;
	  } else {
		  return EasyNaming.name2str(anIdPair.name());  		  
	  }
  }
}
