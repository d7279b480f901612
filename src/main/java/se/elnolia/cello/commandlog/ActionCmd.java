package se.elnolia.cello.commandlog;

/**
 * Command log entry for an action performed on a Managed Object.
 */
public class ActionCmd extends CMD
{
    private String userName=null;
    private String moName=null;
    private String actionName=null;
    private Object returnValue=null;
    private Object[] inparameters=null;

    private static final String ACTIONTAG = "actionName";
    private static final String RETURNTAG = "returnValue";


    /**
     * The exception text is passed to CMD, which escapes angle brackets; the other values are
     * stored as given.
     */
    public ActionCmd(String actionname, Object[] inparam, String name, String user, Object retur, String ex)
    {
	super( "ACTION", user, ex);
	userName = user;
	moName = name;
	inparameters = inparam;
	actionName = actionname;
	returnValue = retur;
    }

    /**
     * Builds the full text of the action command.
     *
     *@return the command as it is written to the log
     */
    public String toString()
    {
	// The action data is appended to the shared buffer each time, so calling this twice repeats
	// the data in the output.
	addActionData();
	return data.toString();
    }


    /**
     * Appends the action data, user, terminal and result to the buffer.
     */
    private void addActionData()
    {
	addBeginTag();
	data.append("\n "+ACTIONTAG+" "+actionName);
	data.append("\n "+MOTAG+" \"" +moName+"\"");
	// The exception tag inside the request is always "none"; an actual exception appears only in
	// the Result element.
	data.append("\n "+EXCEPTIONTAG+" none");
	if (inparameters == null){
	    data.append("\n "+NROFPARAMTAG+" none");
	}
	else{
	    data.append("\n "+NROFPARAMTAG+" "+inparameters.length);
	}
	handleContainedArray(inparameters);
	if(returnValue == null){
	    data.append("\n "+RETURNTAG+" none");
	} else{
	    // Only whether a return value exists is logged, never its content.
	    data.append("\n "+RETURNTAG+" ignore");
	}
	addEndTag();

	// Add User
	data.append("</Request>");
	data.append("\n\n<User>"+userName+"</User>");
	// Add Termname
	data.append("\n<Termname>"+ remoteIP +"</Termname>");

	// The Result element is "Successful" only when no exception text was given.
	if (exception==null)
	    data.append("\n\n<Result value=\"Successful\"/>");
	else
	    data.append("\n\n<Result value=\"Failed\">\nException "+exception+"\n</Result>");
    }
}
