/**
 * Prints a fixed multi-line identification string to standard output when run as a program.
 */
public class What
{
    public static void main(String[] args) 
    {
	String whatIdString = 
	    "@(#)/repo/cpp.sub.3/control/control_dm/oam_support_jvm_lm oms jvm\n" +
	    "@(#)CXC1320960 R108AX1 2022-04-21 14:20:17 CEST 0a78c577-c792c43f-4c00\n" +
	    "@(#)git-rev:04da59200b07adca09587353ebcf1dff391828ca";
	System.out.println(whatIdString);
    }
}
