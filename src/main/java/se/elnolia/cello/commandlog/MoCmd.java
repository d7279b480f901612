package se.elnolia.cello.commandlog;

import se.elnolia.cello.moframework.AttrList;

/**
 * Base of the CREATE, DELETE and SET command log entries: writes the parts they share, laid out
 * as in ActionCmd.
 */
abstract class MoCmd extends CMD
{
    private String userName=null;
    private String moName=null;

    /**
     * The exception text is passed to CMD, which escapes angle brackets; the other values are
     * stored as given.
     */
    MoCmd(String cmdname, String ldn, String user, String ex)
    {
	super(cmdname, user, ex);
	// The user is kept here as well, for the User element.
	userName = user;
	moName = ldn;
    }

    /**
     * Appends the name of the Managed Object and the exception tag of the request.
     */
    protected void addMoName()
    {
	// The name is written in double quotes as given.
	data.append("\n "+MOTAG+" \"" +moName+"\"");
	// As in ActionCmd the exception tag is always "none"; an actual exception appears only in
	// the Result element.
	data.append("\n "+EXCEPTIONTAG+" none");
    }

    /**
     * Appends the number of parameters and the name, type and value of each.
     *
     *@param  params  the attributes, or null if there are none
     */
    protected void addParameters(AttrList params)
    {
	if (params == null){
	    // A null list is written as none rather than 0, so it reads apart from an empty list.
	    data.append("\n "+NROFPARAMTAG+" none");
	}
	else{
	    data.append("\n "+NROFPARAMTAG+" "+params.size());
	}
	// Called for a null list as well as for a list with entries.
	addAttributes(params);
    }

    /**
     * Closes the request and appends user, terminal and result.
     */
    protected void addUserAndResult()
    {
	// Add User
	data.append("</Request>");
	// Empty lines separate the request, the user and terminal, and the result.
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
