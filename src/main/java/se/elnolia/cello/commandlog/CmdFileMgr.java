package se.elnolia.cello.commandlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * CmdFileMgr appends the commands to the audit trail file
 * &lt;root&gt;/logfiles/audit_trail/CORBA_AUDITTRAIL.log. The root is /c on the node,
 * or the system property oms.javasim.root.dir (default /host) when the system property
 * SIM is set.
 */
public class CmdFileMgr
{
	private static final String HOST_PATH = "/host";

	private static final String TARGET_PATH = "/c";

	private static final String AUDIT_TRAIL_DIR = "/logfiles/audit_trail";

	private static final String AUDIT_TRAIL_FILE = "CORBA_AUDITTRAIL.log";

	/** Instance of CmdFileMgr */
	private static CmdFileMgr instanceOfCmdFileMgr;

	private CmdFileMgr() {}


	/**
	 * Return an instance of the CmdFileMgr class.
	 *
	 *@return    instance of CmdFileMgr.
	 */
	public synchronized static CmdFileMgr instance()
	{
		// Created on first use; the method is synchronized so two threads can't create two
		// instances.
		if ( instanceOfCmdFileMgr == null )
			instanceOfCmdFileMgr = new CmdFileMgr();
		return instanceOfCmdFileMgr;
	}


	/**
	 * Appends the text of the command and an empty line to the audit trail file,
	 * creating its directory when missing.
	 *
	 *@param  cmd  Command object to write to the Log
	 *@throws IOException if the file can't be written
	 */
	public synchronized void addDataToFile(CMD cmd) throws IOException
	{
		// toString is called once only: ActionCmd appends its data to the buffer at each call.
		String text = cmd.toString();

		// The root is read at each write, so a change of the properties takes effect at once.
		File dir = new File(rootPath() + AUDIT_TRAIL_DIR);
		// The result is not checked, as mkdirs also returns false when the directory exists; a
		// directory that can't be made shows up as the IOException of the FileWriter.
		dir.mkdirs();
		// true opens the file for appending, so each command is added after the existing trail.
		FileWriter writer = new FileWriter(new File(dir, AUDIT_TRAIL_FILE), true);
		try
		{
			// The two newlines leave the empty line that separates one entry from the next.
			writer.write(text + "\n\n");
		} finally
		{
			// Closed in finally so that a failed write does not leave the file open.
			writer.close();
		}
	}


	/**
	 * The root of the node's files, found as IORManager finds its path prefix.
	 *
	 *@return    /c, or with SIM set oms.javasim.root.dir (default /host)
	 */
	private String rootPath()
	{
		// Only whether SIM is set matters, not its value.
		if ( System.getProperty("SIM") == null )
			return TARGET_PATH;
		return System.getProperty("oms.javasim.root.dir", HOST_PATH);
	}
}
