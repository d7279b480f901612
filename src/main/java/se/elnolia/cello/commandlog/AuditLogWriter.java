package se.elnolia.cello.commandlog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.Resource;

/**
 * AuditLogWriter is responsible to save the requests and operations peformed in
 * a file.
 */
public class AuditLogWriter
{
	/** Instance of AuditLogWriter */
	private static AuditLogWriter instanceOfAuditLogWriter;

	/** Holds the CmdFileMgr instance */
	private CmdFileMgr filemanager = CmdFileMgr.instance();

	/** Map for storing the transactioned operations with the help of Coordinator */
	private Map objectMap = new HashMap();

	/**
	 * Class constructor. Private to make sure that the user
	 * will not create instances from Outside of the framework
	 */
	private AuditLogWriter() {}


	/**
	 * Return an instance of the AuditLogWriter class.
	 *
	 *@return    instance of AuditLogWriter.
	 */
	public synchronized static AuditLogWriter instance()
	{
		// Lazy creation is thread-safe only because the method is synchronized.
		if ( instanceOfAuditLogWriter == null )
			instanceOfAuditLogWriter = new AuditLogWriter();
		return instanceOfAuditLogWriter;
	}



	/**
	 * Adding new CommandTxResource in the Coordinators List. For each
	 * modification operation in the MOM transactions are used.
	 *
	 *@param  transaction  Coordinator of the current transaction
	 */
	public synchronized void addResource(Coordinator transaction)
	{
		if ( transaction != null )
		{
			int txId = transaction.getTransactionID();

			// One resource per transaction id; later calls for the same transaction do nothing.
			if(!objectMap.containsKey( new Integer(txId)))
            {
				try{
					CommandTxResource commandRef = new CommandTxResource( new Integer(txId));

					// The resource is registered before it is put in the map, so a failed
					// registration leaves no entry, and commands then go straight to the file.
					transaction.registerResource(commandRef);
					objectMap.put(new Integer(txId), commandRef);

				}
				catch (InactiveTransactionException ex)
				{
					MessageLog.trace(5, this.getClass(), "Register CommandTxResource failed: "+ex.toString());
				}
            }
		}
	}



	/**
	 * Removing the Element from the Map with Key transactionId
	 *
	 *@param  transactionId  Id of the transaction
	 */
	public synchronized void removeObjectMapElement(Integer transactionId)
	{
		objectMap.remove(transactionId);
	}


	/**
	 * The method called when new creation of MO is done. A new instance of the command "CREATE"
	 * is constructed and will be additioned
	 *
	 *@param  transaction  Coordinator
	 *@param  ldn          Local Distinguish Name of the Managed Object.
	 *@param  user         The username of the user that performed the command.
	 *@param  params       Attributes that are set up on creation time.
	 *@param  mo           Class of the Managed Object that is created.
	 *@param  parent       Parent Distinguish Name of the Managed Object.
	 *@param  ex           If an exception occures during command this value is
	 *      not <code>null</code> else <code>null</code>. The characters "&lt;" and
	 *      "&gt;" are converted to the entities "&amp;lt;" and "&amp;gt;".
	 */
	public synchronized void addCreateCmd(String ldn, String user, AttrList params, String mo, String parent,
			Coordinator transaction,
			String ex)
	{
		// Any Throwable is traced and discarded, so an audit failure never reaches the caller.
		try
		{
			CreateCmd cmd = new CreateCmd(ldn, user, params, mo, parent, ex);

			addCommand(transaction,cmd);

		} catch (Throwable th){

			MessageLog.trace(5, this.getClass(), "Failed: "+th.toString());
		}

	}



	/**
	 * The method called when new deletion of MO is done. A new instance of the
	 * command "DELETE" is constructed and will be additioned.
	 *
	 *@param  transaction  Coordinator of the current transaction
	 *@param  ldn          Local Distinguish Name of the Managed Object.
	 *@param  user         The username of the user that performed the command.
	 *@param  ex           If an exception occurs during command this value is not <code>
	 *      null</code> else <code>null</code>. The characters "&lt;" and "&gt;" are
	 *      converted to the entities "&amp;lt;" and "&amp;gt;".
	 */
	public synchronized void addDeleteCmd(String ldn, String user, Coordinator transaction, String ex)
	{
		try
		{
			DeleteCmd cmd = new DeleteCmd(ldn, user, ex);
			addCommand(transaction,cmd);

		} catch (Throwable th){
			MessageLog.trace(5, this.getClass(), "Failed: "+th.toString());
		}

	}


	/**
	 * The method called when attribute value of MO is modified. A new instance of
	 * the command "SET" is constructed and will be additioned.
	 *
	 *@param  transaction  Coordinator of the current transaction
	 *@param  ldn          Local Distinguish Name of the Managed Object.
	 *@param  parameters   Attributes of the Managed Object and it's value that is set.
	 *@param  user         The username of the user that performed the command.
	 *@param  ex           If an exception occurs during command this value is not <code>
	 *      null</code> else <code>null</code>. The characters "&lt;" and "&gt;" are
	 *      converted to the entities "&amp;lt;" and "&amp;gt;".
	 */
	public synchronized void addSetCmd(String ldn, AttrList parameters, String user, Coordinator transaction, String ex)
	{
		try
		{
			SetCmd cmd = new SetCmd(ldn, parameters, user, ex);
			addCommand(transaction,cmd);
		} catch (Throwable th){
			MessageLog.trace(5, this.getClass(), "Failed: "+th.toString());
		}

	}



	/**
	 * The method called when a action is performed. A new instance of the
	 * command "ACTION" is constructed and will be additioned.
	 *
	 *@param  actionname  Name of the performed action.
	 *@param  inparam     Input parameters of the Action. This parameter is
	 *      <code>null</code> if no input parameters.
	 *@param  name        Name of the Managed Object that performed the action.
	 *@param  user        The username of the user that performed the command.
	 *@param  retur       The return value of the Action.
	 *@param  transaction Coordinator of the current transaction
	 *@param  ex          If an exception occurs during command this value is not <code>
	 *      null</code> else <code>null</code>. The characters "&lt;" and "&gt;" are
	 *      converted to the entities "&amp;lt;" and "&amp;gt;".
	 */
	public synchronized void addActionCmd(String actionname, Object[] inparam, String name, String user,
			Object retur,
			Coordinator transaction,
			String ex)
	{
		try
		{
			ActionCmd cmd = new ActionCmd(actionname, inparam, name, user, retur, ex);
			addCommand(transaction,cmd);

		} catch (Throwable th){
			MessageLog.trace(5, this.getClass(), "Failed: "+th.toString());
		}

	}



	/**
	 * Call CmdFileMgr to write the current operation in the filemnager
	 * This implies in Log File
	 *
	 *@param  data  Command object to write to the Log
	 */
	private synchronized void write(CMD data)
	{
		try
		{
			filemanager.addDataToFile(data);
		} catch (Throwable th){
			MessageLog.trace(5, this.getClass(), "Failed: "+th.toString());
		}

	}


	/**
	 * Check if current operation is controlled by an Transaction, that is in the
	 * Coordinators List and register current Command to the correspond
	 * CommandTxResource or write it directly
	 *
	 *@param  transaction  Coordinator of the current transaction
	 *@param  command      CMD
	 */
	private synchronized void addCommand(Coordinator transaction, CMD command)
	{
		if (transaction != null)
	{
			// Commands are buffered only if addResource has registered this transaction; otherwise
			// they are written at once.
			CommandTxResource commandRef = (CommandTxResource) objectMap.get(new Integer(
					transaction.getTransactionID()));
			if (commandRef != null)
	{
				commandRef.addCommandData(new Integer(transaction.getTransactionID()), command);
			}
	else 
	{
				write(command);
			}
	}
		else
	{
			write(command);
		}
	}


    /**
     * Private class for AuditLogWriter that handles the transactions and
     * transaction logging. Every class-instance has connected one Coordinator object
     * that start when it's transaction begins.
     */
    private class CommandTxResource
            implements Resource
    {
        /** List with all Commands perfomed inside the current transaction */
        List commandData = Collections.synchronizedList(new ArrayList());

        /** Iterator of List */
        Iterator itr;

        /** Id of the current transaction */
        Integer transactionId;

        /** If an object exists, this is the last operation in the command log buffer */
        CMD lastOperation = null;

        /**
	 * TRUE if current class is inside of rollback method
	 */
        boolean inProgress = false;


        /**
         * Constructor for the CommandTxResource object
         *
         *@param  transactionId  Id of the transaction
         */
        public CommandTxResource(Integer transactionId)
        {
            this.transactionId = transactionId;
        }


        /**
         * Start transaction new Command is performed be included into this
         * transaction
         *
         *@param  txId  Id of the transaction
         *@param  cmd   CMD new operation that will be included in the stack
         */
        public void addCommandData(Integer txId, CMD cmd)
        {
            /**
             * Test is the current resource in rollback method. Then the last
             * transaction command is the current in the command log.
	     */
            if (inProgress)
            {
                // During rollback a new command is kept apart instead of being added to the list
                // being iterated; only the last such command is kept.
                lastOperation = cmd;
                return;
            } else
            {
                synchronized (commandData)
		{
                    commandData.add(cmd);
		}
            }
        }

        /**
         * Method used to perform first phase of Two-Phase Commit protocol.
         * This method is invoked by the
         * transaction coordinator during <EM>prepare phase</EM> of the protocol.<BR>
         * <BR>
         * If returns <CODE>true</CODE> indicates that the logic controlled by the
         * Resource has finished the transaction and it is not possible to rollback
         * unless some external recovery is used.<BR>
         * If <CODE>false</CODE> returnes and exception has occured in the execution
         * of the logic controlled by the Resource then it is possible to rollback
         * the transaction and all the data modifications.
         *
         *@return    <CODE>True</CODE> if the logic controlled by the Resource
         *      instance has finished all its tasks and it is ready to be
         *      committed or <CODE>false</CODE> if an exception occured while
         *      executing the logic and the entire transaction must be rollbacked.
         */
        public boolean prepare()
        {
            // Always votes to commit; logging never blocks a transaction.
            return true;
        }


        /**
         * This method is invoked whenever the transaction controlled by the resource
         * is rolled back. All buffered commands are written to the log, marked as
         * rolled back unless they already carry an exception.
         */
        public void rollback()
        {
            // Set before iterating, so a command that this thread adds during the write goes to
            // lastOperation instead of changing the list; other threads wait for the writer's lock.
            inProgress = true;
            // The writer's lock, as the add methods take it before the list's: no deadlock.
            synchronized (AuditLogWriter.this)
	    {
                itr = commandData.iterator();
                while (itr.hasNext())
                {
                    CMD cmd = (CMD) itr.next();
                    // A command's own exception text is kept; only commands without one are marked
                    // as rolled back.
                    if (cmd.exception == null)
                    {
                        cmd.exception = "Transaction Rolled Back";
                    }

                    write(cmd);
                }
                // The list is cleared before removal, so no command is written twice if the
                // resource is reused.
                commandData.clear();
                if (lastOperation != null)
                {
                    write(lastOperation);
                }
            }
            // Removing the map entry means later commands with this id are written directly.
            removeObjectMapElement(transactionId);
            inProgress = false;
        }


        /**
         * This method is invoked to indicate that the execution of logic controlled
         * by the Resource implementation has finished correctly and the data
         * resources controlled by the implementation that has been modified can be
         * updated.<BR>
         * This is the second phase of the two phase commit protocol so the Resource
         * must atomically commit all data modified during the global transaction.
         */
        public void commit()
	{
            // The writer's lock, as the add methods take it before the list's: no deadlock.
            synchronized (AuditLogWriter.this)
	    {
                itr = commandData.iterator();
                while (itr.hasNext())
                {
                    write((CMD) itr.next());
                }
                commandData.clear();
	    }
            // After commit the transaction id is unmapped, and commands with the same id are no
            // longer buffered.
            removeObjectMapElement(transactionId);
        }
    }
}
