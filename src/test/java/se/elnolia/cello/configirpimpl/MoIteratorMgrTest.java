/*
 * Tests MoIteratorMgr's registry: ids from consecutive registrations, lookup after deregistration,
 * and how many registrations it holds before it clears. That limit is read from a system property,
 * which each test saves and restores.
 */
package se.elnolia.cello.configirpimpl;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import se.elnolia.cello.moframework.MoIterator;

public class MoIteratorMgrTest {

	private static final String SIZE = "se.elnolia.cello.CsMoIteratorListSize";

	/**
	 * Null when the property was unset; restoring then clears it.
	 */
	private String oldSize;

	@Before
	public void saveSize() {
		oldSize = System.getProperty(SIZE);
	}

	@After
	public void restoreSize() {
		setSize(oldSize);
	}

	private static void setSize(String value) {
		if (value == null) {
			System.clearProperty(SIZE);
		} else {
			System.setProperty(SIZE, value);
		}
	}

	@Test
	public void registerLookupDeregister() {
		MoIteratorMgr mgr = MoIteratorMgr.instance();
		MoIterator a = new MoIterator() {
		};
		MoIterator b = new MoIterator() {
		};
		int idA = mgr.register(a);
		int idB = mgr.register(b);
		assertEquals(idA + 1, idB);
		assertSame(a, mgr.lookup(idA));
		mgr.deregister(idA);
		assertNull(mgr.lookup(idA));
		assertSame(b, mgr.lookup(idB));
	}

	@Test
	public void clearsAtTheConfiguredLimit() {
		PrintStream out = System.out; // each register logs a bad value
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try {
			// Unset, non-numeric and 5000 all give 10000; 20000 is taken as it is, and 250000 is
			// capped at 100000.
			assertEquals(10000, limit(null));
			assertEquals(20000, limit("20000"));
			assertEquals(10000, limit("many"));
			assertEquals(10000, limit("5000"));
			assertEquals(100000, limit("250000"));
		} finally {
			System.setOut(out);
		}
	}

	/** Registers until a clear, then counts the registrations up to and including the next one. */
	private static int limit(String size) {
		setSize(size);
		// The first run only reaches a clear, so the second counts a whole cycle from an empty
		// registry.
		registrationsUntilClear();
		return registrationsUntilClear();
	}

	private static int registrationsUntilClear() {
		MoIteratorMgr mgr = MoIteratorMgr.instance();
		MoIterator it = new MoIterator() {
		};
		int first = mgr.register(it);
		int n = 1;
		// The first id vanishes once the registry clears.
		while (mgr.lookup(first) != null) {
			mgr.register(it);
			n++;
		}
		return n;
	}
}
