/*
 * Demo driver that loads message layouts from an XML file under the working directory into a
 * factory and takes two messages from it. It fills message 1's header, bit fields, nested struct
 * and struct-array members by name, then prints the message and every non-zero byte of its buffer.
 * Each value is reached through chained getField and getArrayIndex lookups that end at a primitive
 * field, and that field writes into the message's shared byte buffer.
 */
package cybeLix;

import dradaFen.Field;
import dradaFen.Message;
import dradaFen.MessageFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Assert;

public class Main {
	public static void main(String[] args) {
		String current = null;
		try {
			// Canonical path of the working directory; the XML path below is built from it, so the
			// program has to be started from the project root.
			current = new File(".").getCanonicalPath();
		} catch (IOException e) {
			Assert.fail("cant read current location");
			e.printStackTrace();
		}
		// Read messages layout from xml file, save default values and build messages for future use
		MessageFactory messageFactory = new MessageFactory();
		messageFactory.readXmlSettings(current + "/src/cybeLix/" + "ExampleMessages.xml");

		
		
		System.out.print("\n\n Main \n\n");
		// Message 3 is only created and has element 1 of its array field m_shZ set to 3; it is
		// never printed.
		Message msg3 = messageFactory.createIncommingMessage(3);
		// Re-Init some values
		msg3.getField("m_shZ").setValue(1, 3);
		

		Message msg1 = messageFactory.createIncommingMessage(1);
		
		msg1.print();		
		
		
		// Header
		msg1.getHeader().getField("m_nSyncWord").setValue(1234);
		// Size and opcode are read back from the message itself, so the header matches whatever
		// layout the XML gave.
		msg1.getHeader().getField("m_nMsgSize").setValue(msg1.getMessageSize());
		msg1.getHeader().getField("m_nOpcode").setValue(msg1.getMessageOpcode());

		// Fields
		msg1.getField("bf2Debug").setValue(1);
		msg1.getField("bf15Debug").setValue(1);

		// Struct
		msg1.getField("gps").getField("bf3StatusPos").setValue(5);
		msg1.getField("gps").getField("bf3StatusTime").setValue(9);

		// Struct inside struct
		msg1.getField("gps").getField("location").getField("timeTag").setValue(3000000000L);

		// place is an array of structs; each index is a separate Struct copy placed one struct
		// size further along the buffer, so the three writes per element land in different bytes.
		msg1.getField("gps").getField("location").getField("place").getArrayIndex(0).getField("x").setValue(100);
		msg1.getField("gps").getField("location").getField("place").getArrayIndex(0).getField("y").setValue(200);
		msg1.getField("gps").getField("location").getField("place").getArrayIndex(0).getField("z").setValue(300);
		msg1.getField("gps").getField("location").getField("place").getArrayIndex(1).getField("x").setValue(300);
		msg1.getField("gps").getField("location").getField("place").getArrayIndex(1).getField("y").setValue(200);
		msg1.getField("gps").getField("location").getField("place").getArrayIndex(1).getField("z").setValue(100);

		msg1.getField("gps").getField("location").getField("place").getArrayIndex(2).getField("x").setValue(100);
		msg1.getField("gps").getField("location").getField("place").getArrayIndex(2).getField("y").setValue(200);
		msg1.getField("gps").getField("location").getField("place").getArrayIndex(2).getField("z").setValue(300);
		msg1.getField("gps").getField("counter").setValue(0);
		
		msg1.getField("seqNum").setValue(11);
		msg1.print();
		
		// Only non-zero bytes are listed, and they print as signed Java bytes, so a stored 0xC8
		// shows as -56.
		printByteBuffer(msg1);
		
		
	}
	
	public static ArrayList<Field> getFieldsInFieldStruct(Field field){
		return field.getStructField().get(0).getFields();
	}
	
	public static void printByteBuffer(Message msg){
		System.out.print("\n\nMsg: " + msg.getMessageOpcode() + " Buffer: " + "\n");
		byte [] bytes = msg.getData();
		for (int i = 0 ; i < msg.getSize() ; i ++){
			if (bytes[i] != 0){
				System.out.print("\n["+i+"] = "+bytes[i]);
				
			}
		}
	}


}
