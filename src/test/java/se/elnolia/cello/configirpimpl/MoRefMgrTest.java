/*
 * Tests MoRefMgr's mappings between managed objects and MORefs, MOidpairs and DNs, with and
 * without a MIB prefix set as a system property. It also checks how lookups handle removed MOs,
 * null references and MOs not yet created in a transaction. Each test clears the prefix first and
 * restores its old value after.
 */
package se.elnolia.cello.configirpimpl;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import BasicConfig.MORef;
import BasicConfig.MOidpair;
import BasicConfig.Session;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Coordinator;

public class MoRefMgrTest {

	private static final String PREFIX = "se.elnolia.cello.MibPrefix";

	private String oldPrefix;

	@Before
	public void clearPrefix() {
		oldPrefix = System.getProperty(PREFIX);
		System.clearProperty(PREFIX);
	}

	@After
	public void restorePrefix() {
		if (oldPrefix == null) {
			System.clearProperty(PREFIX);
		} else {
			System.setProperty(PREFIX, oldPrefix);
		}
	}

	@Test
	public void refsAndPairsFindTheMo() throws Exception {
		ManagedObject mo = new ManagedObject("MoRefTestType", "MoRefTest=1");
		MORef ref = MoRefMgr.createMoRef(mo);
		// A ref carries the MO's id, the BasicConfig reference and the MO type.
		assertEquals(mo.getId().intValue(), ref.oid);
		assertNotNull(ref.ref);
		assertSame(ConfigExtendedImpl.instance().getBasicConfigRef(), ref.ref);
		assertEquals("MoRefTestType", ref.type);
		assertTrue(MoRefMgr.isRefNull(MoRefMgr.createMoRef(null)));

		MOidpair pair = MoRefMgr.createMoIdPair(mo);
		MOidpair refPair = new MOidpair();
		refPair.ref(ref);
		// The ref, both pair forms, the name sequence and the DN all find the same MO.
		assertSame(mo, MoRefMgr.lookup(ref));
		assertSame(mo, MoRefMgr.lookup(pair));
		assertSame(mo, MoRefMgr.lookup(refPair));
		assertSame(mo, MoRefMgr.lookup(pair.name()));
		assertSame(mo, MoRefMgr.lookup("MoRefTest=1"));
		assertEquals("MoRefTest=1", MoRefMgr.moidpairToString(pair));
	}

	@Test
	public void prefixMissingAndNullRefs() throws Exception {
		ManagedObject mo = new ManagedObject("MoRefTestType", "MoRefTest=2,MoRefTestSub=1");
		System.setProperty(PREFIX, "MoRefTestMib=1");
		MOidpair pair = MoRefMgr.createMoIdPair(mo);
		// The prefix RDN is put in front of the MO's two RDNs.
		assertEquals(3, pair.name().length);
		assertEquals("MoRefTestMib=1,MoRefTest=2,MoRefTestSub=1", MoRefMgr.moidpairToString(pair));
		assertSame(mo, MoRefMgr.lookup(pair));
		// A DN without the prefix still finds the MO.
		assertSame(mo, MoRefMgr.lookup("MoRefTest=2,MoRefTestSub=1"));

		MORef ref = MoRefMgr.createMoRef(mo);
		mo.remove();
		// After removal every form throws, as do an unknown DN and a ref with id -1.
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup(ref));
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup(pair));
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup("MoRefTest=3"));
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup(new MORef(-1, null, "MoRefTestType")));
		// only the prefix and its ',' are stripped
		ManagedObject near = new ManagedObject("MoRefTestType", "MoRefTestMib=10");
		assertSame(near, MoRefMgr.lookup("MoRefTestMib=10"));
		// The prefix on its own has no ',' after it, so it is looked up as it stands and no MO has
		// that DN.
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup("MoRefTestMib=1"));

		MOidpair nullPair = MoRefMgr.createMoIdPair(null);
		// Null pairs and refs look up as null, with or without a coordinator, and print as "null".
		assertNull(MoRefMgr.lookup(nullPair));
		assertNull(MoRefMgr.lookup(nullPair, new Coordinator(), null));
		assertNull(MoRefMgr.lookup(MoRefMgr.createMoRef(null)));
		assertEquals("null", MoRefMgr.moidpairToString(nullPair));
	}

	@Test
	public void uncommittedMoOnlyInItsTransaction() throws Exception {
		System.setProperty(PREFIX, "MoRefTestMib=1");
		ManagedObject mo = new ManagedObject("MoRefTestType", "MoRefTest=4");
		Coordinator own = new Coordinator();
		Coordinator other = new Coordinator();
		Session session = new Session() {
		};
		// Not created until later, only stored with own under its DN without the prefix, so until
		// create only own with a session finds it.
		MoRefMgr.storeMoCoordinator("MoRefTest=4", own);
		MORef ref = MoRefMgr.createMoRef(mo);
		MOidpair pair = MoRefMgr.createMoIdPair(mo);
		assertSame(mo, MoRefMgr.lookup(ref, own, session));
		assertSame(mo, MoRefMgr.lookup(pair, own, session));
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup(ref, other, session));
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup(pair, other, session));
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup(ref, own, null));
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup(pair, own, null));
		mo.create();
		// Once created, it is found with any coordinator and no session.
		assertSame(mo, MoRefMgr.lookup(pair, other, null));

		// not stored by own until now, then under its full DN instead of its ldn
		ManagedObject full = new ManagedObject("MoRefTestType", "MoRefTest=5");
		MORef fullRef = MoRefMgr.createMoRef(full);
		assertThrows(MoNotFoundException.class, () -> MoRefMgr.lookup(fullRef, own, session));
		// Storing under the prefixed DN also ties it to own.
		MoRefMgr.storeMoCoordinator("MoRefTestMib=1,MoRefTest=5", own);
		assertSame(full, MoRefMgr.lookup(fullRef, own, session));
	}
}
