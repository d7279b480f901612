package se.elnolia.cello.commandlog;

import se.elnolia.cello.moframework.AttrList;

/**
 * Command log entry for setting attributes of a Managed Object.
 */
public class SetCmd extends MoCmd
{
    private AttrList parameters=null;


    /**
     * The exception text is passed to CMD, which escapes angle brackets; the other values are
     * stored as given.
     */
    public SetCmd(String ldn, AttrList params, String user, String ex)
    {
	super( "SET", ldn, user, ex);
	parameters = params;
    }

    /**
     * Builds the full text of the set command.
     *
     *@return the command as it is written to the log
     */
    public String toString()
    {
	// As in ActionCmd the data is appended to the shared buffer each time, so calling this
	// twice repeats the data in the output.
	addSetData();
	return data.toString();
    }


    /**
     * Appends the MO, attributes, user, terminal and result to the buffer.
     */
    private void addSetData()
    {
	addBeginTag();
	// The same order as CreateCmd without the class and parent: MO name, then the attributes.
	addMoName();
	addParameters(parameters);
	addEndTag();
	// Must stay last: it closes the request and writes the user and result.
	addUserAndResult();
    }
}
