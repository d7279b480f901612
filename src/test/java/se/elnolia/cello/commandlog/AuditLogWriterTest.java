/*
 * Tests the audit log writer through the file it writes under a temporary simulation root. It
 * covers the entry format of each command kind, entries held back until their transaction commits
 * or rolls back, a command added while a commit runs, and the escaping and formatting of exception
 * texts and values.
 */
package se.elnolia.cello.commandlog;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;

// By name, so the deadlock case runs last: a deadlock holds the writer's lock for good.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AuditLogWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AuditLogWriter w = AuditLogWriter.instance();

	@Before
	public void setUp() {
		// Set before each test and cleared after it, so the log read below sits in this test's
		// temporary folder.
		System.setProperty("SIM", "true");
		System.setProperty("oms.javasim.root.dir", tmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("SIM");
		System.clearProperty("oms.javasim.root.dir");
	}

	/** The log with each date replaced by D. */
	private String log() throws Exception {
		File f = new File(tmp.getRoot(), "logfiles/audit_trail/CORBA_AUDITTRAIL.log");
		// Dates vary with the clock, so everything after the user on each "// user" line that ends
		// in a year and a time becomes D; with no file yet, the log is empty.
		return f.exists() ? new String(Files.readAllBytes(f.toPath())).replaceAll("(// \\S+) .+ \\d{4}, \\d\\d:\\d\\d:\\d\\d\n", "$1 D\n") : "";
	}

	/** The end of an entry: user, terminal (unknown outside a CORBA call) and result. */
	private static String end(String user, String result) {
		// The Result tag is left open; the passed result supplies "/>", or the failure text with
		// its closing tag.
		return "\n</Request>\n\n<User>" + user + "</User>\n<Termname>null</Termname>\n\n<Result value=" + result + "\n\n";
	}

	@Test
	public void writesOneEntryPerCommand() throws Exception {
		AttrList a = new AttrList(new String[] {"userLabel", "size"}, new Object[] {"x", 3});
		// With no coordinator, each entry is written at once, in call order.
		w.addCreateCmd("CmdLogT=1", "ann", a, "CmdLogT", "P=1", null, null);
		w.addSetCmd("CmdLogT=1", a, "bob", null, "failed");
		w.addDeleteCmd("CmdLogT=1", "cy", null, null);
		w.addActionCmd("restart", new Object[] {true, new String[] {"a"}}, "CmdLogT=1", "di", 5, null, null);
		String ok = "\"Successful\"/>";
		assertEquals("""
				<Request>
				// ann D
				CREATE
				(
				 moClass CmdLogT
				 parent "P=1"
				 mo "CmdLogT=1"
				 exception none
				 nrOfParameters 2
				 userLabel String x
				 size Integer 3
				)""" + end("ann", ok) + """
				<Request>
				// bob D
				SET
				(
				 mo "CmdLogT=1"
				 exception none
				 nrOfParameters 2
				 userLabel String x
				 size Integer 3
				)""" + end("bob", "\"Failed\">\nException failed\n</Result>") + """
				<Request>
				// cy D
				DELETE
				(
				 mo "CmdLogT=1"
				 exception none
				)""" + end("cy", ok) + """
				<Request>
				// di D
				ACTION
				(
				 actionName restart
				 mo "CmdLogT=1"
				 exception none
				 nrOfParameters 2
				 Boolean true
				\tArray String 1
				 String a
				 returnValue ignore
				)""" + end("di", ok), log());
	}

	@Test
	public void transactionWritesEntriesWhenItEnds() throws Exception {
		Coordinator c = new Coordinator();
		// The entry added under c stays unwritten until c commits.
		w.addResource(c);
		w.addDeleteCmd("CmdLogT=2", "u", c, null);
		assertEquals("", log());
		c.commit();
		assertTrue(log().matches("(?s)<Request>.*CmdLogT=2.*Successful\"/>\n\n"));

		Coordinator r = new Coordinator();
		w.addResource(r);
		w.addDeleteCmd("CmdLogT=3", "u", r, null);
		// On rollback, an entry without its own exception gets "Transaction Rolled Back", while
		// one with an exception keeps it.
		w.addDeleteCmd("CmdLogT=4", "u", r, "own");
		assertFalse(log().contains("CmdLogT=3"));
		r.rollback();
		assertTrue(log().matches("(?s).*Successful.*CmdLogT=3.*Exception Transaction Rolled Back\n"
				+ "</Result>.*CmdLogT=4.*Exception own\n</Result>\n\n"));
	}

	@Test
	public void writesTheCommandAddedDuringACommit() throws Exception {
		Coordinator c = new Coordinator();
		w.addResource(c);
		w.addDeleteCmd("CmdLogT=6", "u", c, null);
		// The add thread holds the writer's monitor, starts the commit and waits until that thread
		// blocks on a monitor, then adds a command under c while the commit is stuck.
		Thread commit = new Thread(c::commit);
		Thread add = new Thread(() -> {
			synchronized (w) {
				commit.start();
				while (commit.getState() != Thread.State.BLOCKED)
					Thread.yield();
				w.addDeleteCmd("CmdLogT=7", "u", c, null);
			}
		});
		// Daemon threads and timed joins let a deadlock fail this test instead of hanging the run.
		commit.setDaemon(true);
		add.setDaemon(true);
		add.start();
		add.join(5000);
		commit.join(5000);
		assertFalse("deadlock", add.isAlive() || commit.isAlive());
		// The command added mid-commit is still written, after the one registered before it.
		assertTrue(log().matches("(?s)<Request>.*CmdLogT=6.*<Request>.*CmdLogT=7.*"));
	}

	@Test
	public void escapesAngleBracketsInException() {
		// Each angle bracket in the exception text is escaped, not only the first.
		assertTrue(new DeleteCmd("CmdLogT=5", "u", "a<<b>c>").toString().contains("Exception a&lt;&lt;b&gt;c&gt;\n"));
	}

	@Test
	public void formatsArraysStructsAndUnreadableValues() {
		ManagedObject mo = new ManagedObject("CmdLogT", "CmdLogT=9");
		// Removed, so its value is written as DeletedMo unknown.
		mo.remove();
		Struct st = new Struct("CmdLogS", new String[] {"n", "v"}, new Object[] {7, new String[] {"a"}});
		// Overridden so that reading the fifth value throws MoAccessException.
		AttrList a = new AttrList(new String[] {"objs", "prims", "st", "gone", "denied"},
				new Object[] {new Integer[] {1, 2}, new long[] {5, 6}, st, mo, 0}) {
			public Object getValue(int i) throws MoNotFoundException, MoAccessException {
				if (i == 4)
					throw new MoAccessException("denied");
				return super.getValue(i);
			}
		};
		// A failed read is written as null, not as the deleted MO's placeholder before it.
		assertTrue(new SetCmd("CmdLogT=9", a, "u", null).toString().contains("""
				 nrOfParameters 5
				 objs  Array Integer 2
				\t\t1
				\t\t2
				 prims  Array Long 2
				\t\t5
				\t\t6
				 st  CmdLogS
				\tnrOfElements 2
				\t\tn Integer 7
				\t\tv\s
				\tArray String 1
				\t\ta
				 gone DeletedMo unknown
				 denied null null
				)"""));
	}
}
