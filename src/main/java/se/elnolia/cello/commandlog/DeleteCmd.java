package se.elnolia.cello.commandlog;

/**
 * Command log entry for the deletion of a Managed Object.
 */
public class DeleteCmd extends MoCmd
{
    /**
     * The exception text is passed to CMD, which escapes angle brackets; the other values are
     * stored as given.
     */
    public DeleteCmd(String ldn, String user, String ex)
    {
	super( "DELETE", ldn, user, ex);
    }

    /**
     * Builds the full text of the delete command.
     *
     *@return the command as it is written to the log
     */
    public String toString()
    {
	// As in ActionCmd the data is appended to the shared buffer each time, so calling this
	// twice repeats the data in the output.
	addDeleteData();
	return data.toString();
    }


    /**
     * Appends the MO, user, terminal and result to the buffer.
     */
    private void addDeleteData()
    {
	addBeginTag();
	// A delete has no parameters, so no parameter count or attributes are written.
	addMoName();
	addEndTag();
	// Must stay last: it closes the request and writes the user and result after it.
	addUserAndResult();
    }
}
