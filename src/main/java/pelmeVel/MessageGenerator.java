/*
 * Command-line entry point that prints the version, reads three required and two optional
 * arguments, and passes them to MessageFactory.generateJavaFiles. With fewer than three arguments
 * it only prints a usage error and generates nothing.
 */
package pelmeVel;

import dradaFen.MessageFactory;
import galtaZo.Version;

public class MessageGenerator {
	
	public static void main(String args[]) {
		System.out.print("\n XML Messages Generator Version = " + Version.nMainVersion + "." + Version.nSubVersion + "\n\n" );
	    boolean generateMessageMembers = false;
	    String abstructMessagePkgName = "";
		// The first three arguments are the XML path, target package and output directory.
		if(args.length > 2)
		{
			String icdXmlPath = args[0];
			String generatePkgName = args[1];
			String genrateToPath = args[2];

			if(args.length > 3) {
                // Case-sensitive substring match: "1", "10" or "TRUE" turn it on, "True" does not.
                if(args[3].contains("true") || args[3].contains("1") || args[3].contains("TRUE"))
                {
                    generateMessageMembers = true;
                }
            }

			if(args.length > 4) {
                // Left empty when no fifth argument is given.
                abstructMessagePkgName = args[4];
            }

			MessageFactory msgFactory = new MessageFactory();
			System.out.print("\nRunning with: \n icdXmlPath = " + icdXmlPath + "\n generatePkgName = " + generatePkgName + "\n genrateToPath = " + genrateToPath +
                    "\n generateMessageMembers = " + generateMessageMembers + "\n abstructMessagePkgName = " + abstructMessagePkgName + "\n" );
			msgFactory.generateJavaFiles(icdXmlPath, generatePkgName, genrateToPath  ,generateMessageMembers,abstructMessagePkgName);
			System.out.print("\n --- Finish Succsessfuly ---\n");
		}
		else
		{
			System.out.print("\n[ERROR] Missing one of the parameters: \n icdFilePath (String), \n generatePkgName (String), \n genrateToPath (String), \n generateMessageFields (true/false), \n abstructMessagePkgName (String, Can be empty)\n");
		}
		

	}

}
