/*
 * Runs the factory's Java source generator on a fixed XML layout file, writing classes in package
 * main into a fixed output folder.
 */
package cybeLix;

import dradaFen.MessageFactory;

public class MainGenerator {

	public static void main(String[] args) {
		String icdXmlPath = "C:/1/ExampleUnsignedMessages.xml";
		String generatePkgName = "main";
		String genrateToPath = "C:/1/";
		
		boolean generateMessageFields = false;
		String abstractMessagePkgName = "absPkg";
		// Generate java files describing the message structures
		MessageFactory msgFactory = new MessageFactory();
		msgFactory.generateJavaFiles(icdXmlPath, generatePkgName, genrateToPath , generateMessageFields, abstractMessagePkgName);
	}

}
