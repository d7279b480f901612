package se.elnolia.cello.commandlog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jacorb.transport.iiop.CurrentHelper;
import org.jacorb.transport.iiop.CurrentOperations;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.support.corba.CelloOrb;
import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.support.util.ExceptionHelper;

/**
 * CMD is the base class of all commands
 */
public abstract class CMD {


    /**
     * Holds data for every CMD type included into the current command
     */
    protected StringBuffer data = null;

    /**
     * Name of the user that use the current Command
     */
    private String userName=null;

    /**
     * Name of the CMD that is inicialised
     */
    protected String cmdName=null;

    /**
     * Remote host and port of the client that initiated the operation, or null
     * if it could not be determined.
     */
    protected String remoteIP=null;

    /**
     * Class attribute EXCEPTIONTAG is used in child commands for simpler the code
     */
    protected static final String EXCEPTIONTAG = "exception";

    /**
     * Class attribute MOTAG is used in child commands for simpler the code
     */
    protected static final String MOTAG = "mo";

    /**
     * Class attribute NROFPARAMTAG is used in child commands for simpler the code
     */
    protected static final String NROFPARAMTAG = "nrOfParameters";


    /**
     * If an executed operation throws an exception the name of the exception is stored in this
     * variable
     */
    String exception = null;


    /**
     * This is the constructor of the CMD class.
     *
     *@param  cmdname  Name of the Command CREATE, DELETE, SET and ACTION
     *@param  user     Name of the user that use the command
     *@param  ex       Represent an exception that have happened on the current operation
     */
    public CMD(String cmdname, String user, String ex) {
        cmdName = cmdname;
        // Escaped at construction, so every subclass writes exception text without raw angle
        // brackets.
        exception = removeSpecialCharacters(ex);
        data = new StringBuffer();
        if (user!=null){
            userName = user;
        }else{
            userName = "Unknown";
        }

	// Read when the command is created, so the address comes from the call that creates it.
	remoteIP = getRemoteIP();

        Date d = new Date();
        // Example: "Mon Jan 5 2015, 14:03:09"; the quoted comma is printed as it is.
        SimpleDateFormat form = new SimpleDateFormat("EEE MMM d yyyy',' HH:mm:ss");
        data.append("<Request>\n");
        data.append("// "+userName+" "+form.format(d)+"\n");
        data.append(cmdName);
    }


    /**
     * Return name of the CMD
     *
     *@return    String name of the cmd
     */
    String getCMDName() {return cmdName;}


    /**
     * The toString method is implemented in every CMD child
     *
     *@return    The String that represents the full command
     */
    abstract public String toString();


    /**
     * In a command the first sign for begin of parameters is "(". The
     * symbol is added for every specific command.
     */
    protected void addBeginTag(){
        data.append("\n(");
    }

    /**
     * In a every command the last sign for end of parameters is ")". The
     * symbol is added for every specific command.
     */
    protected void addEndTag(){
        data.append("\n)\n");
    }



    /**
     * The method takes an array of objects and writes it in its String
     * representation in the Buffer. The type-value relation is hold.
     *
     *@param  arr  Array of objects which contains the values
     */
    protected void handleContainedArray(Object[] arr){

	if(arr == null){
	    data.append(" ");
	}
	else if(cmdName.equals("ACTION")){  //if cmdName is ACTION, nested arrays are written with their type and length
	    Object[] tempArr=null;
	    for(int i=0; i<arr.length; i++){
		if(arr[i] instanceof Object[]){ //if some parameter in the array is array, then nested array
		    tempArr=(Object[])arr[i];

		    data.append("\n" + "\tArray " + ObjectHelper.getObjectByType(tempArr) + " " + Integer.toString(tempArr.length));

		    for(int j=0; j<tempArr.length; j++) {

			if (tempArr[j] instanceof Struct) {
			    handleStructInArray((Struct) tempArr[j]);
			}
			else {
			    handleAllObjects(tempArr[j], false); //it is not struct, then put it in the general method
			}
		    }

		}
		else { //it is not array, then put it in the general method

		    handleAllObjects(arr[i], false);
		}
	    }

	}
	else {

	    for(int i=0; i<arr.length; i++) {

		if (arr[i] instanceof Struct) {
		    handleStructInArray((Struct) arr[i]); //it is array with structs inside
		}
		else {
		    data.append("\n" + "\t\t" + ObjectHelper.getObjectValue(arr[i]));
		}
	    }
	}
    }





    /**
     * The method takes an AttrList of MO and writes its attribute names and
     * values in the Buffer.
     *
     *@param  list  AttrList
     */
    protected void addAttributes(AttrList list){
	Object o = null;


	if(list == null){
	    data.append(" ");
	}else{

	    int attrListSize = list.size();
	    for (int i = 0; i < attrListSize; i++) {

		data.append("\n"+" "+ list.getName(i) + " ");

		try {
		    o =   list.getValue(i);
		}
		catch (se.elnolia.cello.moframework.MoNotFoundException me) {
		    // A placeholder takes the place of a deleted MO's value, so the entry is still
		    // written.
		    o = new ManagedObjectDeleted();
			MessageLog.info(this.getClass(), "The CORBA AuditTrailLog "  +
			"could not store the correct LDN because the " +
			"MO in question has already been deleted.");
		}
		catch (MoAccessException mae) {
		    // A failed read gives null, so the previous attribute's value is not written under
		    // this name.
		    o = null;
		    MessageLog.traceError(this.getClass(), "AttrList Exception", mae);
		}

		if (o instanceof Object[]) {

		    // This local hides the data field; this.data is needed for the buffer.
		    Object[] data = (Object[])o;
		    int n         = data.length;
		    this.data.append(" " + "Array " + ObjectHelper.getObjectByType(data) + " " + Integer.toString(n));
		    handleContainedArray(data);
		}

		else
		    handleAllObjects(o, false);
		
	    }
	}
    }


    /**
     * Handles object arrays: writes the element type and length followed by the
     * value of each element. Empty arrays are handled by handleEmptyArray.
     *
     *@param  data  array to write
     */
    private void handleArray(Object[] data) {


      String elementNames[] = null;
	
      // An empty array has no first element to type, so it goes to handleEmptyArray.
      if (data.length > 0) {											
      this.data.append("\n" + "\t" + "Array " + ObjectHelper.getObjectByType(data[0]) + " " + Integer.toString(data.length));
	elementNames = ObjectHelper.getSequenceObjectValue(data);
	
	for (int i=0; i<data.length; i++){
		this.data.append("\n" + "\t\t" + elementNames[i]);
	}
	
      }
      else
	handleEmptyArray(data);
}


    /**
     * Handles empty arrays. Empty arrays are written as
     * e.g. Array Integer 0.
     *
     *@param  data  the empty array
     */
    private void handleEmptyArray(Object data) {								

      if(cmdName.equals("ACTION"))
	this.data.append("\n ");

	// Primitive arrays get fixed type names; every other array is typed by ObjectHelper.
	if (data instanceof int[])
	 	this.data.append(" " + "\t" + "Array " + "Integer" + " " + "0");
	else if (data instanceof float[])
		this.data.append(" " + "\t" + "Array " + "Float" + " " + "0");
	else if (data instanceof boolean[])
		this.data.append(" " + "\t" + "Array " + "Boolean" + " " + "0");
	else if (data instanceof long[])
		this.data.append(" " + "\t" + "Array " + "Long" + " " + "0");
	else 
	   this.data.append(" " + "\t" + "Array " + ObjectHelper.getObjectByType(data) + " " + "0");
    }

    /**
     * Handles simple attributes and primitive arrays, object arrays handled separately by handleArray
     *
     *@param  data      the value to write
     *@param  inStruct  true if the value is a member of a struct
     */
   private void handleObject(Object data, boolean inStruct) {

	if(cmdName.equals("ACTION") && !inStruct)
	    this.data.append("\n ");

	if (data instanceof int[])
	 	this.data.append(" " + "Array " + "Integer" + " " + ObjectHelper.getObjectValue(data));
	else if (data instanceof float[])
		this.data.append(" " + "Array " + "Float" + " " + ObjectHelper.getObjectValue(data));
	else if (data instanceof boolean[])
		this.data.append(" " + "Array " + "Boolean" + " " + ObjectHelper.getObjectValue(data));
	else if (data instanceof long[])
		this.data.append(" " + "Array " + "Long" + " " + ObjectHelper.getObjectValue(data));
	else {
	    this.data.append(ObjectHelper.getObjectByType(data)+" "+ObjectHelper.getObjectValue(data));
	}
    }

    /**
     * Writes the struct type followed by its members.
     * @param  data      the struct
     * @param  inStruct  true if the struct is a member of another struct
     */
    private void handleStruct(Struct data, boolean inStruct) {
      // A top-level struct in ACTION starts on a new indented line; nested ones stay on the same
      // line.
      if (cmdName.equals("ACTION") && !inStruct)
	 this.data.append("\n\t" + ObjectHelper.getObjectByType(data));
      else
	this.data.append(" " + ObjectHelper.getObjectByType(data));

      handleStructInArray(data);
   }

    private void handleStructInArray(Struct data){

	String[] elementNames = data.getNames();
	// Values are fetched first, so the element count is written before any member value.
	Object[] elements = new Object[data.size()];
	for (int i=0; i<elements.length; i++){ 
	    try {
		elements[i] = data.getValue(elementNames[i]);
	    }
	    catch (se.elnolia.cello.moframework.MoNotFoundException me) {
		elements[i] = new ManagedObjectDeleted();
		MessageLog.info(this.getClass(), "The CORBA AuditTrailLog "  +
				"could not store the correct LDN because the " +
				"MO in question has already been deleted.");
	    }
	    catch (se.elnolia.cello.moframework.MoAccessException me) {
		// A failed read leaves the slot null, and the null is then written like any other value.
		MessageLog.traceError(this.getClass(), "Struct exception", me);
	    }
	}
	this.data.append("\n" + "\t" + "nrOfElements" + " " + Integer.toString(data.size()));
	    
	try {
	    for(int i=0; i<data.size(); i++) {
		this.data.append("\n" + "\t\t" + elementNames[i]+" ");
		handleAllObjects(elements[i],true);
	    }
	}
	catch (Exception e) {
	    MessageLog.traceError(this.getClass(), "Struct exception", e);
	}
    }

    /**
     * Here we try to handle all different objects, that this instance is responsible for writing into the audit trail 
     * log-File
     *
     *@param  object to be analyzed    
     */
    private void handleAllObjects(Object object, boolean inStruct) {
      if (object instanceof Struct) 
	handleStruct((Struct) object, inStruct);
      else if (object instanceof Object[])
	handleArray((Object[]) object);
      else
	handleObject(object, inStruct); 
}

    /**
     * Special characters "<" and ">" are not allowed to be copied direct in to the file. This method
     * prevent this kind of inserts.
     *
     *@param  data  String to controll
     *@return       String without "<" and ">"
     */
    private String removeSpecialCharacters(String data){
        if (data==null)
            return null;

        StringBuffer buff = new StringBuffer(data);

        //Replace all <
        do {
            // Each pass replaces at most one of each bracket; the loop repeats until none remain.
            // The "&" added by the replacement is not changed again.
            int index = buff.indexOf("<");
            if ( index != -1 )
                buff = buff.replace(index,index+1, "&lt;");

            index = buff.indexOf(">");
            if ( index != -1 )
                buff = buff.replace(index,index+1, "&gt;");
        }while ( buff.indexOf("<") != -1 || buff.indexOf(">") != -1 );

        return buff.toString();
    }


    /**
     *  Return IPAddress of the Command Client which initiate current operation
     * @return String IPAdress, or null if it could not be fetched
     */
    public String getRemoteIP(){

        String ip = null;
        try {

            CurrentOperations callIn  =
		CurrentHelper.narrow(CelloOrb.instance().
		getOrb().resolve_initial_references("JacOrbIIOPTransportCurrent"));

            ip = callIn.remote_host()+":"+callIn.remote_port();

	    MessageLog.trace(5, this.getClass(), "Operation performed from=" + ip
			+ ", to=" + callIn.local_host()
			+ ":" + callIn.local_port()); 
        }
         catch(Exception e){

		MessageLog.info(this.getClass(), "Failed to fetch remote host details: "+e.toString()+ 
				ExceptionHelper.stackToString(e.getStackTrace()));
		// Any failure gives null, and null is written as "null" in the Termname element.
		ip = null;
        }

        return ip;
    }

	static class ManagedObjectDeleted
	{
	}
}
