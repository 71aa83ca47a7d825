/**
 * Prints fixed key=value lines naming the project, version, build, phase and build time, followed
 * by blank lines, to standard output.
 */
public class WriteVersion
{

	public static String stdMsg = 	"Project=SMIS VA\n"
	                        		+ "Version=1.09.02\n" 
	                        		+ "Build=4\n" 
	                        		+ "Phase=DEV\n" 
	                        		+ "Date=January 13, 2006\n"	
	                        		+ "Time=12:38:13 AM GMT+05:30\n\n";

	public static void main(String[] args)
	{
		System.out.println(stdMsg);
	}
}
