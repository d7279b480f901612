package se.elnolia.cello.commandlog;

import se.elnolia.cello.moframework.AttrList;

/**
 * Command log entry for the creation of a Managed Object.
 */
public class CreateCmd extends MoCmd
{
    private AttrList parameters=null;
    private String moClass=null;
    private String parentName=null;

    private static final String CLASSTAG = "moClass";
    private static final String PARENTTAG = "parent";


    /**
     * The exception text is passed to CMD, which escapes angle brackets; the other values are
     * stored as given.
     */
    public CreateCmd(String ldn, String user, AttrList params, String moclass, String parent, String ex)
    {
	super( "CREATE", ldn, user, ex);
	parameters = params;
	moClass = moclass;
	parentName = parent;
    }

    /**
     * Builds the full text of the create command.
     *
     *@return the command as it is written to the log
     */
    public String toString()
    {
	// As in ActionCmd the data is appended to the shared buffer each time, so calling this
	// twice repeats the data in the output.
	addCreateData();
	return data.toString();
    }


    /**
     * Appends the MO class, parent, MO, attributes, user, terminal and result to the buffer.
     */
    private void addCreateData()
    {
	// The class and parent come before the MO name, inside the request opened by addBeginTag.
	addBeginTag();
	// The class is written bare and the parent in double quotes.
	data.append("\n "+CLASSTAG+" "+moClass);
	data.append("\n "+PARENTTAG+" \""+parentName+"\"");
	addMoName();
	addParameters(parameters);
	addEndTag();
	// Must stay last: it appends </Request> and then the user, terminal and result.
	addUserAndResult();
    }
}
