/*
 * Exercises MessageFactory together with Message and Field from the outside. Each test builds its
 * own factory, loads one XML definition through readXmlSettings, creates incoming or outgoing
 * messages by opcode, and then sets fields by name, array index or nested struct. It checks sizes,
 * byte and bit offsets, read-back values or the bytes from getData. Tests share only constants, so
 * they can run in any order. testMessageWithoutHeaderField builds a Message with no factory, and
 * testEndianOfReparsedFile writes its own definition to a temporary file.
 */
package calreVio;

import dradaFen.EnumField;
import dradaFen.Field;
import dradaFen.Message;
import dradaFen.MessageFactory;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each test loads one XML message definition from src/calreVio and checks
 * sizes, offsets, values or raw bytes. The byte checks show multi-byte values stored
 * little-endian, and bit fields packed from the least significant bit in declaration order.
 */
public class MessageFactoryTest
{
	/**
	 * Payload bytes of incoming 0x50. testMessagesSize adds the header size passed to it, so the
	 * same constant serves the files with and without a header.
	 */
	static final private int PAYLOAD_IN_MSG_0x50_SIZE = 10;
	/**
	 * Payload of incoming 0x53, as testGetByteAndBitsOffsets lays it out from byte 12: a 4-byte
	 * m_integer, a 2-byte m_short at 16, m_arrayLong from 18 to 97 (80 bytes), then one byte of
	 * bit fields at 98, so 4 + 2 + 80 + 1 = 87.
	 */
	static final private int PAYLOAD_IN_MSG_0x53_SIZE = 87;
	/**
	 * Payload of incoming message 59, the message whose fields testFields writes and reads back;
	 * with the 12-byte header it totals 123 bytes.
	 */
	static final private int PAYLOAD_IN_MSG_59_SIZE = 111;
	
	/**
	 * Outgoing payloads are checked through createOutgoingMessage, a separate lookup from
	 * createIncommingMessage, so an outgoing 0x80 does not clash with any incoming opcode.
	 */
	static final private int PAYLOAD_OUT_MSG_0x80_SIZE = 12;
	static final private int PAYLOAD_OUT_MSG_100_SIZE = 8;
	
	static final private int PAYLOAD_OUT_MSG_105_SIZE = 45;
	/**
	 * Being above 65535, this payload only matches if getMessageSize keeps message sizes wider
	 * than 16 bits.
	 */
	static final private int PAYLOAD_OUT_MSG_300_SIZE = 100356;
	
	/**
	 * Header length in UnitTestMessages.xml: m_nSyncWord, m_nMsgSize and m_nOpcode sit at 0, 4 and
	 * 8 and the payload starts at 12. UnitTestByteStream.xml has a 20-byte header, so this
	 * constant does not apply to it.
	 */
	static final private int HEADER_SIZE = 12;
		
	//call readXmlSettings() and check result
	private boolean readMessagesFile(MessageFactory pMessageFactory, String sFileName)
	{
		// Builds the path from the canonical working directory plus src/calreVio, so the XML files
		// are only found when the tests run from the project root. The boolean from
		// readXmlSettings is handed back for the caller to assert.
		String current = null;
		try
		{
			current = new File(".").getCanonicalPath();
		}
		catch (IOException e)
		{
			// Assert.fail throws AssertionError, so the test stops here and the null path is never
			// passed on.
			Assert.fail("cant read current location");
			e.printStackTrace();
		}
		
		// The file name is appended with '/' separators straight after the directory.
		boolean bTempRes = pMessageFactory.readXmlSettings(current+"/src/calreVio/" + sFileName);
		return bTempRes;
	}
	
	//check messages sizes created by the message factory 
	private void testMessagesSize(MessageFactory cMessageFactory, int nHeadderSize)
	{
		//check incomming messages
		Message cInMsg0x50 = cMessageFactory.createIncommingMessage(0x50);
		// Each opcode must give a non-null message whose getMessageSize equals its payload
		// constant plus nHeadderSize. A null result fails on assertNotNull before the size call is
		// reached.
		Assert.assertNotNull("incomming Msg 0x50 is null",cInMsg0x50);
		Assert.assertEquals("Error with incomming mesg 0x50 size",(PAYLOAD_IN_MSG_0x50_SIZE+nHeadderSize),cInMsg0x50.getMessageSize());
		
		Message cInMsg0x53 = cMessageFactory.createIncommingMessage(0x53);
		Assert.assertNotNull("incomming Msg 0x53 is null",cInMsg0x53);
		Assert.assertEquals("Error with incomming mesg 0x50 size",(PAYLOAD_IN_MSG_0x53_SIZE+nHeadderSize),cInMsg0x53.getMessageSize());
		
		// 59 is decimal here, a different opcode from 0x59 (89); the factory keys on the number,
		// not on how it is written.
		Message cInMsg59 = cMessageFactory.createIncommingMessage(59);
		Assert.assertNotNull("incomming Msg 59 is null",cInMsg59);
		Assert.assertEquals("Error with incomming mesg 0x50 size",(PAYLOAD_IN_MSG_59_SIZE+nHeadderSize),cInMsg59.getMessageSize());	
	
		//check outgoing messages 
		Message cOutMsg0x80 = cMessageFactory.createOutgoingMessage(0x80);
		// Outgoing opcodes 100, 105 and 300 are decimal, while 0x80 is 128.
		Assert.assertNotNull("Outgoing Msg 0x80 is null",cOutMsg0x80);
		Assert.assertEquals("Error with outgoing mesg 0x80 size", (PAYLOAD_OUT_MSG_0x80_SIZE+nHeadderSize), cOutMsg0x80.getMessageSize());
		
		Message cOutMsg100 = cMessageFactory.createOutgoingMessage(100);
		Assert.assertNotNull("Outgoing Msg 100 is null", cOutMsg100);
		Assert.assertEquals("Error with outgoing mesg 0100 size", (PAYLOAD_OUT_MSG_100_SIZE+nHeadderSize), cOutMsg100.getMessageSize());	
		
		Message cOutMsg105 = cMessageFactory.createOutgoingMessage(105);
		Assert.assertNotNull("Outgoing Msg 105 is null", cOutMsg105);
		Assert.assertEquals("Error with outgoing mesg 105 size", (PAYLOAD_OUT_MSG_105_SIZE+nHeadderSize), cOutMsg105.getMessageSize());
		
		Message cOutMsg300 = cMessageFactory.createOutgoingMessage(300);
		Assert.assertNotNull("Outgoing Msg 300 is null", cOutMsg300);
		// Message 300 with the header gives 100356 + 12 = 100368 bytes, or 100356 without one.
		Assert.assertEquals("Error with outgoing mesg 300 size", (PAYLOAD_OUT_MSG_300_SIZE+nHeadderSize), cOutMsg300.getMessageSize());
	}
		
	
	//-------------------------------------------------------
	@Test
	public void testMessagesWithoutHeader()
	{
		//read message from xml without header 
		MessageFactory pMessageFactoryWithoutHeader = new MessageFactory();
		// This file has no header, so each size must equal its payload alone. The constants are
		// shared with testMessagesWithHeader, so both XML files must define the same payloads.
		Assert.assertEquals("[FAIL] [testMessagesWithoutHeader] [TEST 1]",true, readMessagesFile(pMessageFactoryWithoutHeader, "UnitTestMessagesWithoutHeader.xml") );
		
		//check messages size
		testMessagesSize(pMessageFactoryWithoutHeader, 0);
	}
	
	
	//-------------------------------------------------------
	@Test
	public void testMessagesWithHeader()
	{
		//read message from xml include header 
		MessageFactory pMessageFactoryWithHeader = new MessageFactory();
		// Here each size is payload plus HEADER_SIZE; for example 0x50 gives 10 + 12 = 22 bytes.
		Assert.assertEquals("[FAIL] [testMessagesWithHeader] [TEST 1]",true, readMessagesFile(pMessageFactoryWithHeader, "UnitTestMessages.xml") );;
	
		//check messages size
		testMessagesSize(pMessageFactoryWithHeader, HEADER_SIZE);
	}	
	
	

	//-------------------------------------------------------
	//check message without payload 
	@Test
	public void testMessagesWithoutPayload()
	{
		//read message from xml without payload 
		MessageFactory pMessageFactoryWithoutPayload = new MessageFactory();
		// Only the load result is checked: a definition whose messages carry no payload must still
		// parse.
		Assert.assertEquals("[FAIL] [testMessagesWithoutPayload] [TEST 1]",true, readMessagesFile(pMessageFactoryWithoutPayload, "UnitTestMessagesWithoutPayload.xml") );
	}	
	
	
	//-------------------------------------------------------
	@Test
	public void testReadXmlSettings()
	{
		// The same factory gets a null path first and a valid file after it, so a rejected call
		// must return false without throwing and must leave the factory able to load.
		MessageFactory pMessageFactory = new MessageFactory();
		
		//pass invaid parameter to function readXmlSettings
		Assert.assertEquals("[FAIL] [testReadXmlSettings] [TEST 1] ",false, pMessageFactory.readXmlSettings(null));
		
		//get file path
		String current = null;
		// Repeats readMessagesFile's path logic inline, so this test also depends on running from
		// the project root.
		try
		{
			current = new File(".").getCanonicalPath();
		}
		catch (IOException e)
		{
			Assert.fail("cant read current location");
			e.printStackTrace();
		}
		
		//read a valid file
		Assert.assertEquals("[FAIL] [testReadXmlSettings] [TEST 2] ",true, pMessageFactory.readXmlSettings(current+"/src/calreVio/UnitTestMessages.xml"));
	}
	
	//set fields and check values
	@Test
	public void testFields()
	{
		//generate message factory
		MessageFactory pMessageFactoryWithHeader = new MessageFactory();
		
		//read file 
		Assert.assertEquals("Cant read xml file",true, readMessagesFile(pMessageFactoryWithHeader, "UnitTestMessages.xml"));;
	
		Message cInMsg59 = pMessageFactoryWithHeader.createIncommingMessage(59);
		Assert.assertNotNull("[FAIL] [testFields] [TEST 1]",cInMsg59);

		// getMessageOpcode gives back 59 straight from creation, before any header field has been
		// written.
		Assert.assertEquals("[FAIL] [testFields] [TEST 2]",59,cInMsg59.getMessageOpcode());
		

		//set fields values
		//-----------------
		//header
		cInMsg59.getHeader().getField("m_nSyncWord").setValue(1234);
		// m_nMsgSize is filled from the message itself: 111 payload + 12 header = 123.
		cInMsg59.getHeader().getField("m_nMsgSize").setValue(cInMsg59.getMessageSize());
		cInMsg59.getHeader().getField("m_nOpcode").setValue(59);
		
		//general message fields
		cInMsg59.getField("m_integer").setValue(1);
		// With two arguments, setValue takes the array index first and the value second, so
		// m_short[0..2] get 0, 1 and 2, and m_arrayLong[7] gets 7.
		cInMsg59.getField("m_short").setValue(0,0);
		cInMsg59.getField("m_short").setValue(1,1);
		cInMsg59.getField("m_short").setValue(2,2);
		// All writes happen before any read, so a later bit-field write that disturbed an earlier
		// field would show in the checks below.
		cInMsg59.getField("m_bitFieldShort3").setValue(3);
		cInMsg59.getField("m_bitFieldShort13").setValue(100);
		cInMsg59.getField("m_bitFieldInt26").setValue(101);
		cInMsg59.getField("m_bitFieldByte1").setValue(1);
		cInMsg59.getField("m_arrayLong").setValue(7,7);
		
		//check values
		Assert.assertEquals("[FAIL] [testFields] [TEST 3.1]",1234 ,cInMsg59.getHeader().getField("m_nSyncWord").getValue() );
		Assert.assertEquals("[FAIL] [testFields] [TEST 3.2]",cInMsg59.getMessageSize() ,cInMsg59.getHeader().getField("m_nMsgSize").getValue() );
		Assert.assertEquals("[FAIL] [testFields] [TEST 3.3]",59 ,cInMsg59.getHeader().getField("m_nOpcode").getValue() );
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.1]",1 ,cInMsg59.getField("m_integer").getValue() );
		// The casts on the expected values follow each field's type: (short) for m_short and the
		// short bit fields, (int) for the int bit field, (byte) for the byte one and (long) for
		// m_arrayLong.
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.2]",(short) 0 ,cInMsg59.getField("m_short").getValue(0) );
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.3]",(short) 1 ,cInMsg59.getField("m_short").getValue(1) );
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.4]",(short) 2 ,cInMsg59.getField("m_short").getValue(2) );
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.5]",(short)3 ,cInMsg59.getField("m_bitFieldShort3").getValue() );
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.6]",(short)100 ,cInMsg59.getField("m_bitFieldShort13").getValue() );
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.7]",(int)101 ,cInMsg59.getField("m_bitFieldInt26").getValue() );
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.8]",(byte)1 ,cInMsg59.getField("m_bitFieldByte1").getValue() );
		Assert.assertEquals("[FAIL] [testFields] [TEST 4.9]",(long)7 ,cInMsg59.getField("m_arrayLong").getValue(7) );
	}
	
	
	/**
	 * Fills every header and payload field of incoming message 1 from UnitTestByteStream.xml,
	 * including nested struct arrays. It then compares the 125-byte stream with a map from byte
	 * index to the expected signed byte.
	 */
	@Test
	public void testByteStreamWithStructs()
	{
		//generate message factory
		MessageFactory messageFactoryWithHeader = new MessageFactory();
		
		//read file 
		Assert.assertEquals("[FAIL] [testByte] [TEST 1] ",true, readMessagesFile(messageFactoryWithHeader, "UnitTestByteStream.xml"));
	
		//create tested message
		Message msg1 = messageFactoryWithHeader.createIncommingMessage(1);
		
		//set values headder
		msg1.getHeader().getField("m_nSyncWord").setValue(1234);
		// m_nMsgSize receives 125, the full size with the 20-byte header, and it shows up alone at
		// byte 4.
		msg1.getHeader().getField("m_nMsgSize").setValue(msg1.getMessageSize());
		// The opcode is cast to int before it is written; its value 1 lands at byte 8.
		msg1.getHeader().getField("m_nOpcode").setValue((int)msg1.getMessageOpcode());
		//set header bitfiled 
		msg1.getHeader().getField("headerIntBf3").setValue(3);
		// The three header bit fields share the int at byte 12: 3 | (30 << 3) | (1234 << 9) =
		// 0x9A4F3. That is why bytes 12..14 are expected as 0xF3 (-13), 0xA4 (-92) and 0x09.
		msg1.getHeader().getField("headerIntBf6").setValue(30);
		msg1.getHeader().getField("headerIntBf12").setValue(1234);
		// headerTest holds 1234 on its own at byte 16, giving 0xD2 (-46) and 0x04, the same
		// pattern as the sync word at byte 0.
		msg1.getHeader().getField("headerTest").setValue(1234);
		
		//set message values
		msg1.getField("bf2Debug").setValue(1);
		// These two writes account for the single 1 expected in each of bytes 20 and 21.
		msg1.getField("bf15Debug").setValue(1);
		
		//struct with arrays
		msg1.getField("gps").getArrayIndex(0).getField("bf3StatusPos").setValue(5);
		// The two status values pack into byte 23 as 5 + (9 << 3) = 77. The second element does
		// the same at byte 72 with 2 + (1 << 3) = 10.
		msg1.getField("gps").getArrayIndex(0).getField("bf3StatusTime").setValue(9);
		// 3000000000 needs a long literal. It is 0xB2D05E00, so bytes 24..27 read 0x00, 0x5E (94),
		// 0xD0 (-48) and 0xB2 (-78). place begins at 32, so timeTag takes 8 bytes.
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("timeTag").setValue(3000000000L);
		// place holds three x, y, z triples of 4 bytes each, from 32 to 67. 200 is 0xC8, stored as
		// -56, and 300 is 0x12C, stored as 44 then 1.
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(0).getField("x").setValue(100);
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(0).getField("y").setValue(200);
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(0).getField("z").setValue(300);
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(1).getField("x").setValue(300);
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(1).getField("y").setValue(200);
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(1).getField("z").setValue(100);
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(2).getField("x").setValue(100);
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(2).getField("y").setValue(200);
		msg1.getField("gps").getArrayIndex(0).getField("location").getField("place").getArrayIndex(2).getField("z").setValue(300);
		// counter fills 68..71 and closes the first gps element, which spans 23..71: 1 + 8 + 36 +
		// 4 = 49 bytes with no padding. The second element starts at 72.
		msg1.getField("gps").getArrayIndex(0).getField("counter").setValue(0);
		
		msg1.getField("gps").getArrayIndex(1).getField("bf3StatusPos").setValue(2);
		msg1.getField("gps").getArrayIndex(1).getField("bf3StatusTime").setValue(1);
		// 5000000000 = 0x12A05F200 needs five bytes. Byte 73 stays 0, then 74..77 read 0xF2 (-14),
		// 0x05, 0x2A (42) and 0x01, which fits only because timeTag is wider than 32 bits.
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("timeTag").setValue(5000000000L);
		// 1001 is 0x3E9 (-23, 3), 2002 is 0x7D2 (-46, 7) and 3003 is 0xBBB (-69, 11). This
		// element's triples start at 81, 93 and 105.
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(0).getField("x").setValue(1001);
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(0).getField("y").setValue(2002);
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(0).getField("z").setValue(3003);
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(1).getField("x").setValue(3003);
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(1).getField("y").setValue(2002);
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(1).getField("z").setValue(1001);
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(2).getField("x").setValue(1001);
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(2).getField("y").setValue(2002);
		msg1.getField("gps").getArrayIndex(1).getField("location").getField("place").getArrayIndex(2).getField("z").setValue(3003);
		// counter 5 lands at 117, the first byte after the last triple (113..116).
		msg1.getField("gps").getArrayIndex(1).getField("counter").setValue(5);
		
		// seqNum takes 121..124 and is the last field, so 121 + 4 = 125 bytes.
		msg1.getField("seqNum").setValue(11);
		
		//check messages 
		HashMap<Integer,Integer> map_index_valueBtyes = new HashMap<Integer,Integer>();
		
		// Keys are byte indexes and values are signed Java bytes, so anything above 127 appears as
		// value - 256; for example 0xD2 appears as -46.
		map_index_valueBtyes.put(0 , -46);map_index_valueBtyes.put(1 , 4);map_index_valueBtyes.put(4 , 125);map_index_valueBtyes.put(8 , 1);  //header
		map_index_valueBtyes.put(12, -13);map_index_valueBtyes.put(13, -92);map_index_valueBtyes.put(14, 9);
		
		map_index_valueBtyes.put(16 ,-46);map_index_valueBtyes.put(17 ,  4);
		map_index_valueBtyes.put(20 , 1);map_index_valueBtyes.put(21 , 1);
		//struct 0 of gps
		map_index_valueBtyes.put(23 , 77);         //status bit fields
		map_index_valueBtyes.put(25 , 94);map_index_valueBtyes.put(26 , -48);  map_index_valueBtyes.put(27 , -78);    	//time tag
		map_index_valueBtyes.put(32 , 100);
		                    
		map_index_valueBtyes.put(36 ,-56);
		map_index_valueBtyes.put(40 , 44);map_index_valueBtyes.put(41 , 1);
		map_index_valueBtyes.put(44 , 44);map_index_valueBtyes.put(45 , 1);
		map_index_valueBtyes.put(48 ,-56);
		map_index_valueBtyes.put(52 ,100);
		map_index_valueBtyes.put(56 ,100);
		map_index_valueBtyes.put(60 ,-56);
		map_index_valueBtyes.put(64 , 44);map_index_valueBtyes.put(65 , 1);
		
		map_index_valueBtyes.put(72, 10);
		map_index_valueBtyes.put(74 ,-14);map_index_valueBtyes.put(75 , 5);
		map_index_valueBtyes.put(76 , 42);map_index_valueBtyes.put(77 , 1);
		
		map_index_valueBtyes.put(81 ,-23);map_index_valueBtyes.put(82 , 3);
		map_index_valueBtyes.put(85 ,-46);map_index_valueBtyes.put(86 , 7);
		map_index_valueBtyes.put(89 ,-69);map_index_valueBtyes.put(90 , 11);
		map_index_valueBtyes.put(93 ,-69);map_index_valueBtyes.put(94 , 11);	
		map_index_valueBtyes.put(97 ,-46);map_index_valueBtyes.put(98 ,  7);
		map_index_valueBtyes.put(101, -23);map_index_valueBtyes.put(102 , 3);
		map_index_valueBtyes.put(105, -23);map_index_valueBtyes.put(106 , 3);
		map_index_valueBtyes.put(109, -46);map_index_valueBtyes.put(110 , 7);
		map_index_valueBtyes.put(113, -69);map_index_valueBtyes.put(114 , 11);
		map_index_valueBtyes.put(117, 5);
		map_index_valueBtyes.put(121, 11);
		
		// The header here is 20 bytes: sync word, size and opcode at 0, 4 and 8, the bit-field int
		// at 12 and headerTest at 16.
		Assert.assertEquals("[FAIL] [testByteStreamWithStructs] [TEST 1.0] msg header size = ",msg1.getHeaderLength(),20);
		Assert.assertEquals("[FAIL] [testByteStreamWithStructs] [TEST 1.1] msg size = ",msg1.getSize(),125);
		byte[] byBytes = msg1.getData();
		int nMsgSize= msg1.getMessageSize();
		// Only nonzero bytes are looked up, so fields holding zero need no map entry. Any nonzero
		// byte missing from the map fails the test.
		for(int i=0; i < nMsgSize;i++)
		{
			
			if(byBytes[i] != 0)
			{
				Integer nValue = map_index_valueBtyes.get(i);
				if(nValue == null)
				{
					// assertEquals(0, 1) always fails, so the test ends before nValue.intValue()
					// is called on null.
					Assert.assertEquals("[FAIL] [testByteStreamWithStructs] [TEST 1.0]",0,1);
				}
				
				Assert.assertEquals("[FAIL] [testByteStreamWithStructs] [TEST 1.0] index = "+i,nValue.intValue(),(int)byBytes[i]);
			}		
		}		
	}
	
	/**
	 * Uses the same header setup as message 1, then fills message 2 with a short, a 10-int array,
	 * a 3-element struct array and a trailing int. After the byte check it reads every value back
	 * through getValue.
	 */
	@Test
	public void testByteStreamsWithArrays()
	{
		//generate message factory
		MessageFactory messageFactoryWithHeader = new MessageFactory();
		
		//read file 
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1] ",true, readMessagesFile(messageFactoryWithHeader, "UnitTestByteStream.xml"));
	
		//create tested message
		Message msg2 = messageFactoryWithHeader.createIncommingMessage(2);
		
		//set values headder
		msg2.getHeader().getField("m_nSyncWord").setValue(1234);
		// Message 2 is 102 bytes, so byte 4 is expected to be 102.
		msg2.getHeader().getField("m_nMsgSize").setValue(msg2.getMessageSize());
		msg2.getHeader().getField("m_nOpcode").setValue((int)msg2.getMessageOpcode());
		//set header bitfiled 
		msg2.getHeader().getField("headerIntBf3").setValue(3);
		msg2.getHeader().getField("headerIntBf6").setValue(30);
		msg2.getHeader().getField("headerIntBf12").setValue(1234);
		msg2.getHeader().getField("headerTest").setValue(1234);
		
		//fill message values 
		msg2.getField("short").setValue(9009);
		// 9009 is 0x2331, so bytes 20 and 21 read 49 and 35. Element i of arrInt sits at 22 + 4*i;
		// element 0 holds 0 and is skipped by the nonzero check, element 1 is at 26 and element 9
		// at 58.
		for(int i=0; i< 10; i++)
		{
			msg2.getField("arrInt").setValue(i, i);
		}
		// cordiate elements are 12 bytes each, starting at 62. Index 0 stays zero, index 1 has x,
		// y and z at 74, 78 and 82, and index 2 has them at 86, 90 and 94.
		for(int i=0; i< 3 ; i++)
		{
			msg2.getField("cordiate").getArrayIndex(i).getField("x").setValue(i);
			msg2.getField("cordiate").getArrayIndex(i).getField("y").setValue(i);
			msg2.getField("cordiate").getArrayIndex(i).getField("z").setValue(i);
		}	
		// 15000 is 0x3A98, stored at 98 as 0x98 (-104) and 0x3A (58); 98 + 4 = 102 ends the
		// message.
		msg2.getField("int").setValue((int)15000);
		
		//check that values were set 
		HashMap<Integer,Integer> map_index_valueBtyes = new HashMap<Integer,Integer>();
		
		map_index_valueBtyes.put(0  , -46);map_index_valueBtyes.put(1 , 4);map_index_valueBtyes.put(4  , 102);  //header message size
		map_index_valueBtyes.put(8  , 2);                                    //header  opcode
		map_index_valueBtyes.put(12 , -13);map_index_valueBtyes.put(13, -92);map_index_valueBtyes.put(14, 9);  //header fileds bitField
		
		map_index_valueBtyes.put(16 , -46);map_index_valueBtyes.put(17, 4);  //headerTest
		
		map_index_valueBtyes.put(20 , 49);map_index_valueBtyes.put(21 , 35); //short
		map_index_valueBtyes.put(26 , 1);map_index_valueBtyes.put(30, 2);map_index_valueBtyes.put(34 , 3);map_index_valueBtyes.put(38, 4);map_index_valueBtyes.put(42, 5);
		map_index_valueBtyes.put(46 , 6);map_index_valueBtyes.put(50, 7);map_index_valueBtyes.put(54 , 8);map_index_valueBtyes.put(58, 9);
		
		//cordinates values - x, y, z of index 1 and 2
		map_index_valueBtyes.put(74 , 1);map_index_valueBtyes.put(78, 1);map_index_valueBtyes.put(82 , 1);
		map_index_valueBtyes.put(86 , 2);map_index_valueBtyes.put(90, 2);map_index_valueBtyes.put(94 , 2);
		
		//int
		map_index_valueBtyes.put(98, -104);map_index_valueBtyes.put(99, 58);
		
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.0] msg header size = ",msg2.getHeaderLength(),20);
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.1] msg size = ",msg2.getSize(),102);
		byte[] byBytes = msg2.getData();
		int nMsgSize= msg2.getMessageSize();
		for(int i=0; i < nMsgSize ; i++)
		{	
			if(byBytes[i] != 0)
			{
				Integer nValue = map_index_valueBtyes.get(i);
				if(nValue == null)
				{
					Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2]",0,1);
				}
				
				Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.3] index = "+i,nValue.intValue(),(int)byBytes[i]);
			}		
		}
		
				
		
		//check gettvalues - header fields
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue m_nSyncWord",1234 ,msg2.getHeader().getField("m_nSyncWord").getValue() );
		// These reads run after the byte check and show that getValue decodes the same bytes
		// setValue wrote, including the three bit fields that share the int at byte 12.
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue m_nMsgSize",(int)msg2.getMessageSize() ,msg2.getHeader().getField("m_nMsgSize").getValue() );
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue m_nOpcode",(int)msg2.getMessageOpcode() ,msg2.getHeader().getField("m_nOpcode").getValue() );
		
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue headerIntBf3",3 , msg2.getHeader().getField("headerIntBf3").getValue());
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue headerIntBf6",30 ,msg2.getHeader().getField("headerIntBf6").getValue());
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue headerIntBf12",1234 ,msg2.getHeader().getField("headerIntBf12").getValue());
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue headerTest",1234 ,msg2.getHeader().getField("headerTest").getValue());
		
		//check getvalues - message values 
		//int arrInt[10]
		for(int i=0; i< 10 ;i++)
		{
			// Every arrInt element must come back equal to its own index, which also shows that
			// element offsets do not overlap.
			Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue arrInt["+i+"]"  ,i ,msg2.getField("arrInt").getValue(i));
		}
		
		for(int i =0 ; i< 3; i++)
		{
			Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue cordiate["+i+"]" ,i, msg2.getField("cordiate").getArrayIndex(i).getField("x").getValue());
			Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue cordiate["+i+"]" ,i, msg2.getField("cordiate").getArrayIndex(i).getField("y").getValue());
			Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue cordiate["+i+"]" ,i, msg2.getField("cordiate").getArrayIndex(i).getField("z").getValue());
		}
		Assert.assertEquals("[FAIL] [testByteStreamsWithArrays] [TEST 1.2] getValue int",15000, msg2.getField("int").getValue());
	}
	
	
	/**
	 * Descriptions come from UnitTestDescriptionField.xml. Header fields expect either an empty
	 * description or their own text, and the later lookups reach into an array element and a
	 * nested struct.
	 */
	@Test
	public void testFieldDescription()
	{
		MessageFactory messageFactoryWithHeader = new MessageFactory();
	
		//read file 
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 0] ",true, readMessagesFile(messageFactoryWithHeader, "UnitTestDescriptionField.xml"));
		
		//create message
		Message msg1 = messageFactoryWithHeader.createIncommingMessage(1);
		//check result
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 1]",msg1.getField("short").getFieldDescription(),"short test");
		
		Message msg2 = messageFactoryWithHeader.createIncommingMessage(2);
		
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 2]",msg2.getHeader().getField("m_nSyncWord").getFieldDescription(),"");
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 3]",msg2.getHeader().getField("m_nMsgSize").getFieldDescription(),"");
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 4]",msg2.getHeader().getField("m_nOpcode").getFieldDescription(),"m_nOpcode");
	
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 5]",msg2.getHeader().getField("headerIntBf3").getFieldDescription(),"");
		
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 6]",msg2.getField("gps").getFieldDescription(),
				"gps field");
	
		// A description belongs to the struct field place itself and, separately, to its member y;
		// both are read here through element 1 of gps.
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 7]",msg2.getField("gps").getArrayIndex(1).getField("location").getField("place").getFieldDescription(),
				"place field");
		Assert.assertEquals("[FAIL] [testFieldDescription] [TEST 8]",msg2.getField("gps").getArrayIndex(1).getField("location").getField("place").getField("y").getFieldDescription(),
				"field: y");
		
	}
	
	
	/**
	 * For byte, short, int and long groups of bit fields in UnitTestLittleBigEndain.xml, each
	 * setValue is followed by reading back every field in that group. This shows a write changes
	 * only its own field.
	 */
	@Test
	public void testBits()
	{
		MessageFactory messageFactoryWithHeader = new MessageFactory();
	
		//read file 
		Assert.assertEquals("[FAIL] [testBits] [TEST 0] ",true, readMessagesFile(messageFactoryWithHeader, "UnitTestLittleBigEndain.xml"));

		
		//LITTLE ENDIAN
		//create message
		Message msgOpcode1 = messageFactoryWithHeader.createIncommingMessage(1);
		//Template0
		msgOpcode1.getField("byteBf2Debug1").setValue(2);
		msgOpcode1.getField("byteBf4Debug").  setValue(13);
		msgOpcode1.getField("byteBf2Debug2").setValue(2);
		//check bit feild function
		Assert.assertEquals("[FAIL] [testBits] ",(byte)2	,msgOpcode1.getField("byteBf2Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(byte)13	,msgOpcode1.getField("byteBf4Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(byte)2	,msgOpcode1.getField("byteBf2Debug2").getValue());
		
		
		/* byte1 */
		msgOpcode1.getField("byteBf2Debug1").setValue(1);
		// 2 → 1 turns bits 10 into 01. A write that ORed the new value in would read back 3, so
		// the old bits have to be cleared first.
		Assert.assertEquals("[FAIL] [testBits] ",(byte)1	,msgOpcode1.getField("byteBf2Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(byte)13	,msgOpcode1.getField("byteBf4Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(byte)2	,msgOpcode1.getField("byteBf2Debug2").getValue());
		
		/* byte2 */
		msgOpcode1.getField("byteBf4Debug").  setValue(9);
		// 13 → 9 (1101 → 1001) clears one inner bit of byteBf4Debug only.
		Assert.assertEquals("[FAIL] [testBits] ",(byte)1	,msgOpcode1.getField("byteBf2Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(byte)9	,msgOpcode1.getField("byteBf4Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(byte)2	,msgOpcode1.getField("byteBf2Debug2").getValue());
		
		/* byte3 */
		msgOpcode1.getField("byteBf2Debug2").setValue(1);
		// byteBf2Debug2 goes 2 → 1, the same clear-then-set case at the other end of the group.
		Assert.assertEquals("[FAIL] [testBits] ",(byte)1	,msgOpcode1.getField("byteBf2Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(byte)9	,msgOpcode1.getField("byteBf4Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(byte)1	,msgOpcode1.getField("byteBf2Debug2").getValue());
	
		
		//Template1
		/*byte1 byte2 byte3(1) byte3(2) */
		msgOpcode1.getField("shortBf2Debug").   setValue( 2);
		msgOpcode1.getField("shortBf13Debug").  setValue( 5005);
		msgOpcode1.getField("shortBf1Debug").   setValue( 1);
		
		// The short group mixes a value of 5005 (0x138D) with two small neighbours.
		Assert.assertEquals("[FAIL] [testBits] ",(short) 2	,msgOpcode1.getField("shortBf2Debug").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 5005,msgOpcode1.getField("shortBf13Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 1	,msgOpcode1.getField("shortBf1Debug").getValue());
		
		/* byte1 */
		msgOpcode1.getField("shortBf2Debug").   setValue( 1);
		Assert.assertEquals("[FAIL] [testBits] ",(short) 1	,msgOpcode1.getField("shortBf2Debug").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 5005,msgOpcode1.getField("shortBf13Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 1	,msgOpcode1.getField("shortBf1Debug").getValue());
		
		/* byte2 */
		msgOpcode1.getField("shortBf2Debug").   setValue( 0);
		// Writing 0 must clear all of shortBf2Debug's bits while 5005 next to it stays.
		Assert.assertEquals("[FAIL] [testBits] ",(short) 0	,msgOpcode1.getField("shortBf2Debug").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 5005,msgOpcode1.getField("shortBf13Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 1	,msgOpcode1.getField("shortBf1Debug").getValue());
		
		/* byte3 */
		msgOpcode1.getField("shortBf13Debug").  setValue( 7017);
		// 5005 → 7017 (0x138D → 0x1B69) flips many bits inside the one field.
		Assert.assertEquals("[FAIL] [testBits] ",(short) 0	,msgOpcode1.getField("shortBf2Debug").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 7017,msgOpcode1.getField("shortBf13Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 1	,msgOpcode1.getField("shortBf1Debug").getValue());
		
		/* byte4 */
		msgOpcode1.getField("shortBf13Debug").  setValue( 3);
		// Dropping to 3 clears most of the field at once; the neighbours keep 0 and 1.
		Assert.assertEquals("[FAIL] [testBits] ",(short) 0	,msgOpcode1.getField("shortBf2Debug").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 3	,msgOpcode1.getField("shortBf13Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 1	,msgOpcode1.getField("shortBf1Debug").getValue());
		
		/* byte5 (2) */
		msgOpcode1.getField("shortBf13Debug").  setValue( 7013);
		// 7013 (0x1B65) sets the high bits again after they were cleared.
		Assert.assertEquals("[FAIL] [testBits] ",(short) 0	,msgOpcode1.getField("shortBf2Debug").getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 7013,msgOpcode1.getField("shortBf13Debug").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ",(short) 1	,msgOpcode1.getField("shortBf1Debug").getValue());
		
		
		//template2
		/* byte1 byte2 byte3(1) byte3(2) byte4 byte4 */
		msgOpcode1.getField("intBf10Debug1").  setValue( 1001);
		msgOpcode1.getField("intBf10Debug2").  setValue( 909);
		msgOpcode1.getField("intBf10Debug3").  setValue( 1003);
		msgOpcode1.getField("intBf2Debug").    setValue( 1);
		
		// Four int-group fields are written before any read, the three middle-sized values and a 1
		// at the end.
		Assert.assertEquals("[FAIL] [testBits] ", (int) 1001		,msgOpcode1.getField("intBf10Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 909			,msgOpcode1.getField("intBf10Debug2").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 1003		,msgOpcode1.getField("intBf10Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 1			,msgOpcode1.getField("intBf2Debug").getValue());

		/* byte1(2) byte2(1) */
		msgOpcode1.getField("intBf10Debug3").  setValue( 606);

		// 1003 → 606 in the third field; 1001, 909 and 1 must survive.
		Assert.assertEquals("[FAIL] [testBits] ", (int) 1001		,msgOpcode1.getField("intBf10Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 909			,msgOpcode1.getField("intBf10Debug2").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 606			,msgOpcode1.getField("intBf10Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 1			,msgOpcode1.getField("intBf2Debug").getValue());
		

		/* byte1(4) byte2(4) byte3(2) */
		msgOpcode1.getField("intBf10Debug2").  setValue( 707);

		// The second field sits between two others, so its write 909 → 707 is bounded on both
		// sides.
		Assert.assertEquals("[FAIL] [testBits] ", (int) 1001		,msgOpcode1.getField("intBf10Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 707			,msgOpcode1.getField("intBf10Debug2").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 606			,msgOpcode1.getField("intBf10Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 1			,msgOpcode1.getField("intBf2Debug").getValue());
	
		/* byte0(1)0 byte0(4) byte0(1) */
		msgOpcode1.getField("intBf10Debug1").  setValue( 0);
		// Both outer fields drop to 0 together, leaving only the two middle values set.
		msgOpcode1.getField("intBf2Debug").	   setValue( 0);

		Assert.assertEquals("[FAIL] [testBits] ", (int) 0			,msgOpcode1.getField("intBf10Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 707			,msgOpcode1.getField("intBf10Debug2").  getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 606			,msgOpcode1.getField("intBf10Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (int) 0			,msgOpcode1.getField("intBf2Debug").getValue());
		
		//template3
		/* byte1 byte2 byte3 byte4-byte7 byte8 byte8 */
		msgOpcode1.getField("longBf20Debug1").setValue(95003);
		msgOpcode1.getField("longBf20Debug2").setValue(95009);
		msgOpcode1.getField("longBf20Debug3").setValue(95001);
		msgOpcode1.getField("longBf4Debug").  setValue(15);
		
		// 95003, 95009 and 95001 exceed 0xFFFF, so these fields need more than 16 bits each, and
		// they must stay apart from longBf4Debug.
		Assert.assertEquals("[FAIL] [testBits] ", (long) 95003		,msgOpcode1.getField("longBf20Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 95009		,msgOpcode1.getField("longBf20Debug2").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 95001		,msgOpcode1.getField("longBf20Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 15		,msgOpcode1.getField("longBf4Debug").getValue());
		
		/* byte0(1) byte0(2) byte0(2) */
		msgOpcode1.getField("longBf20Debug2").setValue(17);
		
		// 95009 → 17 clears the upper bits of the middle field.
		Assert.assertEquals("[FAIL] [testBits] ", (long) 95003		,msgOpcode1.getField("longBf20Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 17			,msgOpcode1.getField("longBf20Debug2").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 95001		,msgOpcode1.getField("longBf20Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 15			,msgOpcode1.getField("longBf4Debug").getValue());

		/* byte1 */
		msgOpcode1.getField("longBf20Debug1").setValue(99009);
		
		// 95003 (0x1731B) → 99009 (0x182C1) changes bits on both sides of bit 16 in the first
		// field.
		Assert.assertEquals("[FAIL] [testBits] ", (long) 99009		,msgOpcode1.getField("longBf20Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 17			,msgOpcode1.getField("longBf20Debug2").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 95001		,msgOpcode1.getField("longBf20Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 15			,msgOpcode1.getField("longBf4Debug").getValue());

		/* byte4-byte7 */
		msgOpcode1.getField("longBf20Debug3").setValue(67013);
		
		// 67013 replaces 95001 in the third field.
		Assert.assertEquals("[FAIL] [testBits] ", (long) 99009		,msgOpcode1.getField("longBf20Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 17			,msgOpcode1.getField("longBf20Debug2").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 67013		,msgOpcode1.getField("longBf20Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 15			,msgOpcode1.getField("longBf4Debug").getValue());
		
		/* byte8(1) - byte8(4) - byte8(3) */
		msgOpcode1.getField("longBf4Debug").setValue(3);
		
		// longBf4Debug now steps 15 → 3 → 0 → 5, clearing and setting bits again while the wide
		// fields keep 99009, 17 and 67013.
		Assert.assertEquals("[FAIL] [testBits] ", (long) 99009		,msgOpcode1.getField("longBf20Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 17			,msgOpcode1.getField("longBf20Debug2").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 67013		,msgOpcode1.getField("longBf20Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 3			,msgOpcode1.getField("longBf4Debug").getValue());

		/* byte8(1)0 - byte8(4) - byte8(3) */
		msgOpcode1.getField("longBf4Debug").setValue(0);
		
		Assert.assertEquals("[FAIL] [testBits] ", (long) 99009		,msgOpcode1.getField("longBf20Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 17			,msgOpcode1.getField("longBf20Debug2").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 67013		,msgOpcode1.getField("longBf20Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 0			,msgOpcode1.getField("longBf4Debug").getValue());

		/* byte8(1) - byte8(4) - byte8(3)0 */
		msgOpcode1.getField("longBf4Debug").setValue(5);
		
		Assert.assertEquals("[FAIL] [testBits] ", (long) 99009		,msgOpcode1.getField("longBf20Debug1").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 17			,msgOpcode1.getField("longBf20Debug2").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 67013		,msgOpcode1.getField("longBf20Debug3").getValue());
		Assert.assertEquals("[FAIL] [testBits] ", (long) 5			,msgOpcode1.getField("longBf4Debug").getValue());

	}
	
	
	/**
	 * getfieldByteOffset counts from the start of the whole message, header included, so payload
	 * fields in UnitTestMessages.xml start at 12.
	 */
	@Test
	public void testGetByteAndBitsOffsets()
	{
		MessageFactory messageFactoryWithHeader = new MessageFactory();
		
		//read file 
		Assert.assertEquals("[FAIL] [testGetOffsets] [TEST 0] ",true, readMessagesFile(messageFactoryWithHeader, "UnitTestMessages.xml"));
	
		//create message 
		Message msgOpcode1 = messageFactoryWithHeader.createIncommingMessage(1);
		
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)0  ,msgOpcode1.getHeader().getField("m_nSyncWord").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)4  ,msgOpcode1.getHeader().getField("m_nMsgSize").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)8  ,msgOpcode1.getHeader().getField("m_nOpcode").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)12 ,msgOpcode1.getField("int").getfieldByteOffset());
		// A struct shares its byte offset with its first member. B and B.x are both at 16 and B.y
		// at 20, so B is 8 bytes and A follows at 24.
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)16 ,msgOpcode1.getField("B").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)16 ,msgOpcode1.getField("B").getField("x").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)20 ,msgOpcode1.getField("B").getField("y").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)24 ,msgOpcode1.getField("A").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)24 ,msgOpcode1.getField("A").getField("temp_int").getfieldByteOffset());
		// temp_A_Struct is an array, yet getField on the array itself resolves x at 28, the same
		// place as element 0.
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)28 ,msgOpcode1.getField("A").getField("temp_A_Struct").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long)28 ,msgOpcode1.getField("A").getField("temp_A_Struct").getField("x").getfieldByteOffset());
		
		
		// Elements are 8 bytes apart, with x at +0 and y at +4, so element 9's y is at 28 + 9*8 +
		// 4 = 104.
		int offset = 28; //start of temp_A_Struct array
  
		for(int i = 0; i< 10; i++)
		{
			Assert.assertEquals("[FAIL] [testGetOffsets] ",offset   ,msgOpcode1.getField("A").getField("temp_A_Struct").getArrayIndex(i).getField("x").getfieldByteOffset());
			Assert.assertEquals("[FAIL] [testGetOffsets] ",offset+4 ,msgOpcode1.getField("A").getField("temp_A_Struct").getArrayIndex(i).getField("y").getfieldByteOffset());
			
			offset += 8; //(struct temp_a_struct)
		}
		
		//--------------
		//MSG 0x53
		//--------------
		Message Msg0x53 = messageFactoryWithHeader.createIncommingMessage(0x53);
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long) 12,Msg0x53.getField("m_integer").  getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long) 16,Msg0x53.getField("m_short").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long) 18,Msg0x53.getField("m_arrayLong").       getfieldByteOffset());
		// All three bit fields report byte 98, the unit they share; getFieldBitFieldOffset gives
		// the starting bit inside it.
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long) 98,Msg0x53.getField("m_bitFieldByte3").getfieldByteOffset());       
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long) 98,Msg0x53.getField("m_bitFieldByte4").getfieldByteOffset());      
		Assert.assertEquals("[FAIL] [testGetOffsets] ",(long) 98,Msg0x53.getField("m_bitFieldByte1").getfieldByteOffset());     
		
		// Bits 0, 3 and 7: the first field covers bits 0..2, the second bits 3..6, and the third
		// starts at bit 7, the top bit of the byte.
		Assert.assertEquals("[FAIL] [testGetOffsets] ",0,Msg0x53.getField("m_bitFieldByte3").getFieldBitFieldOffset());    
		Assert.assertEquals("[FAIL] [testGetOffsets] ",3,Msg0x53.getField("m_bitFieldByte4").getFieldBitFieldOffset());    
		Assert.assertEquals("[FAIL] [testGetOffsets] ",7,Msg0x53.getField("m_bitFieldByte1").getFieldBitFieldOffset());   
	}
		
	
	//check method createHeader 
	/*
	 * getMessageSize 
	 * getHeaderLength
	 */
	@Test
	public void testCreateHeader()
	{
		// createHeader gives a Message that holds only the header, so its total size equals its
		// 12-byte header length.
		MessageFactory messageFactoryWithHeader = new MessageFactory();
		
		//read file
		Assert.assertEquals("[FAIL] [testCreateHeader] [TEST 0] ",true, readMessagesFile(messageFactoryWithHeader, "UnitTestMessagesWithoutPayload.xml"));
	
		//create only header message 
		Message header = messageFactoryWithHeader.createHeader();
		
		//check header fields ofsets
		Assert.assertEquals("[FAIL] [testCreateHeader] ",(long)0 ,header.getHeader().getField("m_nSyncWord").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testCreateHeader] ",(long)4 ,header.getHeader().getField("m_nMsgSize").getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testCreateHeader] ",(long)8 ,header.getHeader().getField("m_nOpcode").getfieldByteOffset());
		
		Assert.assertEquals("[FAIL] [testCreateHeader] ",(long)12 ,header.getHeaderLength());
		Assert.assertEquals("[FAIL] [testCreateHeader] ",(long)12,header.getMessageSize());
	
		
		
		//set all 12 bytes in message
		byte[] byValues = new byte[12];
		
		for(int i =0 ; i < 12; i++)
		{
			byValues[i] = 1;
		}
	}
	
	
	@Test
	public void testUnsignedPrimitives()
	{
		// Checks how unsigned fields hold values above the signed range of their width. It checks
		// them through getValue and byte by byte, then shows that a second message loaded from
		// those bytes encodes them back unchanged.
		MessageFactory messageFactoryWithHeader = new MessageFactory();
		//read file 
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 1 ",true, readMessagesFile(messageFactoryWithHeader, "UnitTestMessagesUnsignedPrimitives.xml"));
		//create message 
		Message message1 = messageFactoryWithHeader.createIncommingMessage(1);
	
		//Header fields values
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 2",(long)0 ,	message1.getHeader().getField("m_nSyncWord").	getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 3",(long)4 ,	message1.getHeader().getField("m_nMsgSize"). 	getfieldByteOffset());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 4",(long)8 ,	message1.getHeader().getField("m_nOpcode").		getfieldByteOffset());
		// m_nSyncWord is 4 bytes yet takes 3221225472 (0xC0000000), above Integer.MAX_VALUE, so
		// only byte 3 is nonzero, at 0xC0.
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 5",(long)4 ,	message1.getHeader().getField("m_nSyncWord").   getSize());
		message1.getHeader().getField("m_nSyncWord").	setValue(3221225472L);
		
		//Fields values
		message1.getField("uByte").setValue(250); message1.getField("uShort").setValue(65001); message1.getField("uInt").setValue(3221225473L);
		
		// The expected types widen unsigned fields by one step: (short)250 for uByte, (int)65001
		// for uShort and a long for uInt. None of these values fits the signed type of the same
		// width.
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 6",3221225472L, 	message1.getHeader().getField("m_nSyncWord").	getValue() );
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 7",(short)250,	message1.getField("uByte")	.getValue());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 8",(int)65001,	message1.getField("uShort")	.getValue());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 9",3221225473L,	message1.getField("uInt")	.getValue());
		
		
		//Array fields values
		message1.getField("arrUnsigndByte").setValue(0,151);message1.getField("arrUnsigndByte").setValue(1,152);message1.getField("arrUnsigndByte").setValue(2,153);message1.getField("arrUnsigndByte").setValue(3,250);
		// arrUnsigndShort elements 0 and 5 are written; the bytes at 29..30 and 39..40 below show
		// element 0 at 29 and 2 bytes between elements.
		message1.getField("arrUnsigndShort").setValue(0,50001);message1.getField("arrUnsigndShort").setValue(5,65001);
		// arrUnsigndint[0] = 0xBFFFFFFF fills 49..52 and [9] = 0xC0000001 starts at 49 + 9*4 = 85,
		// ending with 0xC0 at 88.
		message1.getField("arrUnsigndint").setValue(0,3221225471L);message1.getField("arrUnsigndint").setValue(9,3221225473L);
		
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 10",(short)151,	message1.getField("arrUnsigndByte").getValue(0));
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 11",(short)152,	message1.getField("arrUnsigndByte").getValue(1));
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 12",(short)153,	message1.getField("arrUnsigndByte").getValue(2));
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 13",(short)250,	message1.getField("arrUnsigndByte").getValue(3));
		
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 14",(int)50001, 	message1.getField("arrUnsigndShort").	getValue(0) );
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 15",(int)65001, 	message1.getField("arrUnsigndShort").	getValue(5) );
		
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 16",(long)3221225471L, 	message1.getField("arrUnsigndint").	getValue(0) );
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 17",(long)3221225473L, 	message1.getField("arrUnsigndint").	getValue(9) );
		
		//bit fileds values
		message1.getField("uByteBitField1").setValue(1);message1.getField("uByteBitField4"). setValue(13);message1.getField("uByteBitField3").setValue(5);
		// The byte-unit bit fields pack as 1 | 13 << 1 | 5 << 5 = 187 = 0xBB at byte 89. The short
		// ones pack as 2047 | 21 << 11 = 0xAFFF at 90..91.
		message1.getField("uShortBitField11"). setValue(2047);message1.getField("uShortBitField5").setValue(21);
		// The int bit fields give 1 | 536870911 << 1 | 1 << 31 = 0xBFFFFFFF at 92..95. 536870911
		// is 2^29 - 1, so bit 30 stays clear and the top byte reads 0xBF.
		message1.getField("uIntBitField1a").  setValue(1);message1.getField("uIntBitField30").setValue(536870911);message1.getField("uIntBitField1b").setValue(1);
		
		//getvalues
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 18",(short)1, 	message1.getField("uByteBitField1").	getValue());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 19",(short)13, 	message1.getField("uByteBitField4").	getValue());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 20",(short)5, 	message1.getField("uByteBitField3").	getValue());
		
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 21",(int)2047, 	message1.getField("uShortBitField11").	getValue());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 22",(int)21, 	message1.getField("uShortBitField5").	getValue());
		
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 23",(long)1, 	message1.getField("uIntBitField1a").	getValue());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 24",(long)536870911, 	message1.getField("uIntBitField30").	getValue());
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 25",(long)1, 	message1.getField("uIntBitField1b").	getValue());
		
		
		//check message bytes
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] - 26",(long)96, 		message1.getSize());
		// getData indexes are absolute, so the header's 12 bytes come first.
		byte[] bytes = message1.getData();

		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 1- class->bytes",(byte) 0xC0 , bytes[3]);
		
		// uByte is at 12, uShort 0xFDE9 at 13..14, and uInt 0xC0000001 starts at 15, with its top
		// byte 0xC0 at 18.
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 2- class->bytes",(byte) 0xFA , bytes[12]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 3- class->bytes",(byte) 0xE9 , bytes[13]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 4- class->bytes",(byte) 0xFD , bytes[14]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 5- class->bytes",(long) 0x01 , bytes[15]);
		
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 6- class->bytes",(byte) 0xC0 , bytes[18]);
		// arrUnsigndByte holds 151, 152, 153 and 250, which are 0x97, 0x98, 0x99 and 0xFA at
		// 19..22.
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 7- class->bytes",(byte) 0x97 , bytes[19]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 8- class->bytes",(byte) 0x98 , bytes[20]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 9- class->bytes",(byte) 0x99 , bytes[21]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 10 - class->bytes",(byte)0xFA , bytes[22]);
		
		// 50001 is 0xC351, low byte first.
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 11 - class->bytes",(long)0x51 , bytes[29]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 12 - class->bytes",(byte)0xc3 , bytes[30]);
		
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 13 - class->bytes",(byte)0xE9 , bytes[39]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 14 - class->bytes",(byte)0xFD , bytes[40]);
		
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 15 - class->bytes",(byte)0xFF , bytes[49]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 16 - class->bytes",(byte)0xFF , bytes[50]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 17 - class->bytes",(byte)0xFF , bytes[51]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 18 - class->bytes",(byte)0xBF , bytes[52]);
		
		// uIntBitField  uIntBitField1
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 19 - class->bytes",(long) 0x01 , bytes[85]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 20 - class->bytes",(byte) 0xC0 , bytes[88]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 21 - class->bytes",(byte) 0xBB , bytes[89]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 22 - class->bytes",(byte) 0xFF , bytes[90]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 23 - class->bytes",(byte) 0xAF , bytes[91]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 24 - class->bytes",(byte) 0xFF , bytes[92]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 25 - class->bytes",(byte) 0xFF , bytes[93]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 26 - class->bytes",(byte) 0xFF , bytes[94]);
		Assert.assertEquals("[FAIL] [testUnsignedPrimitives] 27 - class->bytes",(byte) 0xBF , bytes[95]);
		
		
		//create new message with incomming buffer of bytes 
		Message message1b = messageFactoryWithHeader.createIncommingMessage(1);		
		// A fresh message of the same opcode is loaded from the first getSize bytes of the encoded
		// stream. Every byte it gives back must match, so decoding and encoding agree.
		message1b.setData(bytes, 0, message1b.getSize());	
		
		byte[] bytes2 = message1b.getData();
		//check equals in all indexes
		for(int i=0; i< bytes.length; i++)
		{
			Assert.assertEquals("[FAIL] [testUnsignedPrimitives] [bytes<>bytes] ("+i+")",bytes[i] , bytes2[i]);
		}
	}

	

	/**
	 * UnitTestIcdProperties.xml declares where the size, opcode and counter fields sit and how
	 * wide they are. The getters return those numbers, for example a 4-byte size field at byte 6.
	 */
	@Test
	public void testIcdProperties()
	{
		MessageFactory messageFactory = new MessageFactory();
		//read file 
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 0] ",true, readMessagesFile(messageFactory, "UnitTestIcdProperties.xml"));

		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 1]",6 , messageFactory.getSizeFieldByteOffset());
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 2]",4 ,messageFactory.getSizeFieldNumOfBytes());
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 3]",20 , messageFactory.getOpcodeFieldByteOffset());
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 4]",2 ,messageFactory.getOpcodeFieldNumOfBytes());
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 5]",22 , messageFactory.getCounterFieldByteOffset());
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 6]",2 , messageFactory.getCounterFieldNumOfBytes());
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 7]","counter" , messageFactory.getMessageCounterFieldName());
	
		// The incoming call uses decimal 80 and the outgoing one 0x80 (128); each message reports
		// which kind it was created as.
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 8]", MessageFactory.MESSAGE_TYPE.INCOMING_MESSAGE , messageFactory.createIncommingMessage(80).getMessageType());
		Assert.assertEquals("[FAIL] [testIcdProperties] [TEST 8]", MessageFactory.MESSAGE_TYPE.OUTGOING_MESSAGE , messageFactory.createOutgoingMessage(0x80).getMessageType());
	}
	
	
	@Test
	public void testIcdUnsignedWithProperties()	
	{
		MessageFactory messageFactory = new MessageFactory();
		//read file 
		Assert.assertEquals("[FAIL] [testIcdUnsignedWithProperties] [TEST 0] ",true, readMessagesFile(messageFactory, "UnitTestUnsignedWithProperties.xml"));
	
		//create message
		Message msg1 = messageFactory.createIncommingMessage(1);
		
		//set values
		msg1.getHeader().getField("m_nMsgSize").setValue(137);
		msg1.getHeader().getField("m_nOpcode").setValue(8);
		
		
		
		// The header here is 8 bytes. Size and opcode are read back through a cast to long.
		long size = (long)msg1.getHeader().getField("m_nMsgSize").getValue();
		Assert.assertEquals("[FAIL] [testIcdUnsignedWithProperties] [TEST 1] " , 137 , size);
		long opcode = (long)msg1.getHeader().getField("m_nOpcode").getValue();
		Assert.assertEquals("[FAIL] [testIcdUnsignedWithProperties] [TEST 2] " , 8 , opcode);
		Assert.assertEquals("[FAIL] [testIcdUnsignedWithProperties] [TEST 3] " , 8 , msg1.getHeader().getSize());
		
		//fill message fields
		msg1.getField("byte").		   	setValue(125);
		// un_byte takes 137, and un_short and un_char take 65003 and 65004, all above the signed
		// range of their widths.
		msg1.getField("un_byte").  	 	setValue(137 );
		msg1.getField("short").   		setValue(13009);
		msg1.getField("un_short"). 		setValue(65003);
		msg1.getField("char").			setValue(65004);
		msg1.getField("un_char"). 		setValue(65004);
		msg1.getField("int").			setValue(140003);
		msg1.getField("un_int"). 	  	setValue(99140003);
		
		
		//read back signed and unsigned byte values
		byte byValue = (byte)msg1.getField("byte").getValue();
		byValue = (byte)(short)msg1.getField("un_byte").getValue();
		byValue = (byte)msg1.getField("byte").getValue();
	}
		
	
	/**
	 * A second properties file with narrower fields: a 1-byte counter at 4, a 2-byte size at 5..6
	 * and a 1-byte opcode at 7, so the three lie back to back.
	 */
	@Test
	public void testIcdProperties2()
	{
		MessageFactory messageFactory = new MessageFactory();
		//read file 
		Assert.assertEquals("[FAIL] [testIcdProperties2] [TEST 0] ",true, readMessagesFile(messageFactory, "UnitTestProperties.xml"));
		
		Assert.assertEquals("[FAIL] [testIcdProperties2] [TEST 1] ",(long)4  , messageFactory.getCounterFieldByteOffset());
		Assert.assertEquals("[FAIL] [testIcdProperties2] [TEST 2] ",(long)1  , messageFactory.getCounterFieldNumOfBytes());
		
		Assert.assertEquals("[FAIL] [testIcdProperties2] [TEST 3] ",(long)5  , messageFactory.getSizeFieldByteOffset());
		Assert.assertEquals("[FAIL] [testIcdProperties2] [TEST 4] ",(long)2  , messageFactory.getSizeFieldNumOfBytes());
		
		Assert.assertEquals("[FAIL] [testIcdProperties2] [TEST 5] ",(long)7  , messageFactory.getOpcodeFieldByteOffset());
		Assert.assertEquals("[FAIL] [testIcdProperties2] [TEST 6] ",(long)1  , messageFactory.getOpcodeFieldNumOfBytes());
	}
	
	
	@Test
	public void testIcdLowerUpperCase()
	{
		MessageFactory pMessageFactoryWithoutHeader = new MessageFactory();
		Assert.assertEquals("[FAIL] [testIcdProperties2] [TEST 0] ",true, readMessagesFile(pMessageFactoryWithoutHeader, "UnitTestLowerUpperCase.xml") );
	}
	
	
	/**
	 * UnitBitField.xml also feeds testBitFieldsFillingTheirUnit; here only that it loads is
	 * checked.
	 */
	@Test
	public void testBitFieldGenerator()
	{
		MessageFactory pMessageFactoryWithoutHeader = new MessageFactory();
		Assert.assertEquals("[FAIL] [UnitBitField.xml] [TEST 0] ",true, readMessagesFile(pMessageFactoryWithoutHeader, "UnitBitField.xml") );
	}
	
	/**
	 * A newly created outgoing message 2 already holds the defaults from UnitTestWithDefault.xml.
	 * That includes every auByte element checked and element 1 of asStruct1, so defaults are set
	 * per array element, not only in element 0.
	 */
	@Test
	public void testDefaultValues()
	{
		MessageFactory pMessageFactoryWithDefaultValues = new MessageFactory();
		Assert.assertEquals("[FAIL] [testDefaultValues.xml] [TEST 0] ",true, readMessagesFile(pMessageFactoryWithDefaultValues, "UnitTestWithDefault.xml") );
		
		//create message
		Message msg2 = pMessageFactoryWithDefaultValues.createOutgoingMessage(2);
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 1] ",(byte)3	,msg2.getField("byte1").getValue());
		// uByte's default 222 is above 127 and reads back as a short.
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 2] ",(short)222	,msg2.getField("uByte").getValue());
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 3] ",(byte)1 ,msg2.getField("auByte").getValue(0));
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 4] ",(byte)1 ,msg2.getField("auByte").getValue(1));
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 5] ",(byte)1 ,msg2.getField("auByte").getValue(2));
		
		// The sStruct1 members n1 and n4 default to 2 and 1, and their expected values are longs.
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 6] ",(long)2 ,msg2.getField("sStruct1").getField("n1").getValue());
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 6] ",(long)1 , msg2.getField("sStruct1").getField("n4").getValue());
		
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 6] ",(long)2 , msg2.getField("asStruct1").getArrayIndex(1).getField("n1").getValue());
		Assert.assertEquals("[FAIL] [testDefaultValues] [TEST 6] ",(long)1 , msg2.getField("asStruct1").getArrayIndex(1).getField("n4").getValue());
	}
	
	
	/**
	 * Enum fields take either a number or a name. setValue("bbb") stores the number the TestE1
	 * enum maps that name to, 22, and getEnums exposes the same mapping for the cross-check in
	 * test 3.
	 */
	@Test
	public void testEnums()
	{
		MessageFactory pMessageFactoryWithDefaultValues = new MessageFactory();
		Assert.assertEquals("[FAIL] [testEnums] [TEST 0] ",true, readMessagesFile(pMessageFactoryWithDefaultValues, "UnitTestWithEnum.xml") );
		
		//create message
		Message msg1 = pMessageFactoryWithDefaultValues.createIncommingMessage(1);
		Message msg2 = pMessageFactoryWithDefaultValues.createIncommingMessage(2);		
		
		Map<String, EnumField> enumMap = pMessageFactoryWithDefaultValues.getEnums();
		
		msg1.getField("opcode").setValue(33);
		msg1.getField("testE1").setValue("bbb");

		// testE1 inside the names struct takes the raw number 33, while testE2 is set by name and
		// reads back 200.
		msg2.getField("names").getField("testE1").setValue(33);
		msg2.getField("names").getField("testE2").setValue("sivan");
		msg2.getField("names").getField("index").setValue(174);
		
		//check
		Assert.assertEquals("[FAIL] [testEnums] [TEST 1] ",(short)33	,msg1.getField("opcode").getValue());
		
		Assert.assertEquals("[FAIL] [testEnums] [TEST 2] ",(byte)22	,msg1.getField("testE1").getValue());
		// The enum map is keyed by the enum name TestE1, not by the field name testE1.
		Assert.assertEquals("[FAIL] [testEnums] [TEST 3] ",(byte)enumMap.get("TestE1").getValue("bbb") ,msg1.getField("testE1").getValue());
		
		Assert.assertEquals("[FAIL] [testEnums] [TEST 4] ",(byte)33	,msg2.getField("names").getField("testE1").getValue());
		Assert.assertEquals("[FAIL] [testEnums] [TEST 5] ",(short)200	,msg2.getField("names").getField("testE2").getValue());
		Assert.assertEquals("[FAIL] [testEnums] [TEST 6] ",174	,msg2.getField("names").getField("index").getValue());
	}
	
	
	@Test
	public void testBitFieldsFillingTheirUnit()
	{
		MessageFactory messageFactory = new MessageFactory();
		Assert.assertEquals("[FAIL] [testBitFieldsFillingTheirUnit] [TEST 0] ",true, readMessagesFile(messageFactory, "UnitBitField.xml") );
		Message msg2 = messageFactory.createOutgoingMessage(2);
		
		// intC is bit 31 of its int: writing intA must keep it, and writing 0 must clear it.
		msg2.getField("intC").setValue(1);
		msg2.getField("intA").setValue(1);
		Assert.assertEquals("[FAIL] [testBitFieldsFillingTheirUnit] [TEST 1] ",1 ,msg2.getField("intC").getValue());
		msg2.getField("intC").setValue(0);
		Assert.assertEquals("[FAIL] [testBitFieldsFillingTheirUnit] [TEST 2] ",0 ,msg2.getField("intC").getValue());
		Assert.assertEquals("[FAIL] [testBitFieldsFillingTheirUnit] [TEST 3] ",1 ,msg2.getField("intA").getValue());
		
		// A 31-bit unsigned int field below a set bit 31 reads back without that bit.
		msg2.getField("uInt1").setValue(1);
		// Without masking, uInt31 would read back 5 + 2^31 = 2147483653.
		msg2.getField("uInt31").setValue(5);
		Assert.assertEquals("[FAIL] [testBitFieldsFillingTheirUnit] [TEST 4] ",5L ,msg2.getField("uInt31").getValue());
		
		// A 44-bit long field holds a value above the int range.
		msg2.getField("longA").setValue(95003);
		msg2.getField("longB").setValue(5000000000L);
		Assert.assertEquals("[FAIL] [testBitFieldsFillingTheirUnit] [TEST 5] ",5000000000L ,msg2.getField("longB").getValue());
		// longA is checked after longB's write, so the wide write must have kept to its own bits.
		Assert.assertEquals("[FAIL] [testBitFieldsFillingTheirUnit] [TEST 6] ",95003L ,msg2.getField("longA").getValue());
	}
	
	
	@Test
	public void testUnsignedChar()
	{
		MessageFactory messageFactory = new MessageFactory();
		Assert.assertEquals("[FAIL] [testUnsignedChar] [TEST 0] ",true, readMessagesFile(messageFactory, "UnitTestWithDefault.xml") );
		Message msg2 = messageFactory.createOutgoingMessage(2);
		
		// Like an unsigned short, an unsigned char is read back as an Integer.
		Assert.assertEquals("[FAIL] [testUnsignedChar] [TEST 1] ",50000 ,msg2.getField("uChar").getValue());
		msg2.getField("uChar").setValue(65001);
		Assert.assertEquals("[FAIL] [testUnsignedChar] [TEST 2] ",65001 ,msg2.getField("uChar").getValue());
	}
	
	@Test
	public void testHeaderStructArray()
	{
		MessageFactory messageFactory = new MessageFactory();
		Assert.assertEquals("[FAIL] [testHeaderStructArray] [TEST 0] ",true, readMessagesFile(messageFactory, "UnitTestMessages.xml"));
		Message header = messageFactory.createHeader();
		
		// Two headers in a row: the second starts 12 bytes after the first and has its own values.
		Field headers = new Field(header.getHeaderStruct(), 2);
		// ByteBuffer.allocate gives 24 zeroed bytes, exactly two 12-byte headers, and
		// setByteBuffer attaches them before anything is written.
		headers.setByteBuffer(ByteBuffer.allocate(2 * HEADER_SIZE));
		headers.getArrayIndex(1).getField("m_nOpcode").setValue(5);
		Assert.assertEquals("[FAIL] [testHeaderStructArray] [TEST 1] ",HEADER_SIZE + 8 ,headers.getArrayIndex(1).getField("m_nOpcode").getfieldByteOffset());
		// Element 0 still reads 0 because the buffer started zeroed and only element 1 was
		// written.
		Assert.assertEquals("[FAIL] [testHeaderStructArray] [TEST 2] ",0 ,headers.getArrayIndex(0).getField("m_nOpcode").getValue());
		Assert.assertEquals("[FAIL] [testHeaderStructArray] [TEST 3] ",5 ,headers.getArrayIndex(1).getField("m_nOpcode").getValue());
	}
	
	
	@Test
	public void testStoredMessageBufferAndClear()
	{
		MessageFactory messageFactory = new MessageFactory();
		Assert.assertEquals("[FAIL] [testStoredMessageBufferAndClear] [TEST 0] ",true, readMessagesFile(messageFactory, "UnitTestMessages.xml"));
		
		// The message kept by the factory reads and writes its own bytes.
		Message stored = messageFactory.getMapIncommingOpcodeToMessage().get(0x53);
		stored.getHeader().getField("m_nOpcode").setValue(0x53);
		stored.getField("m_integer").setValue(7);
		// Byte 8 is the first byte of m_nOpcode and byte 12 the first of m_integer; little-endian
		// order puts the low bytes 0x53 and 7 there.
		Assert.assertEquals("[FAIL] [testStoredMessageBufferAndClear] [TEST 1] ",(byte)0x53 ,stored.getData()[8]);
		Assert.assertEquals("[FAIL] [testStoredMessageBufferAndClear] [TEST 2] ",(byte)7 ,stored.getData()[HEADER_SIZE]);
		
		Message msg = messageFactory.createIncommingMessage(0x53);
		msg.getField("m_integer").setValue(7);
		// clearMessage resets field values, so m_integer reads 0 after holding 7.
		msg.clearMessage();
		Assert.assertEquals("[FAIL] [testStoredMessageBufferAndClear] [TEST 3] ",0 ,msg.getField("m_integer").getValue());
	}
	
	
	@Test
	public void testMessageWithoutHeaderField()
	{
		// Builds a Message directly, with no factory or header definition, and opcode 9 and size 4
		// as the asserts show. print, restoreToDefaultValue and the copy constructor all run on
		// it, and the copy keeps size and opcode.
		Message msg = new Message("NoHeader", 9, 4, true, MessageFactory.MESSAGE_TYPE.OUTGOING_MESSAGE);
		msg.print();
		msg.restoreToDefaultValue();
		Message copy = new Message(msg);
		Assert.assertEquals("[FAIL] [testMessageWithoutHeaderField] [TEST 1] ",4 ,copy.getMessageSize());
		Assert.assertEquals("[FAIL] [testMessageWithoutHeaderField] [TEST 2] ",9 ,copy.getMessageOpcode());
	}
	
	
	@Test
	public void testEndianOfReparsedFile() throws IOException
	{
		// readXmlSettings takes a path, so the definition goes to a temporary file first;
		// Files.writeString needs Java 11 or later.
		Path bigEndianFile = Files.createTempFile("big", ".xml");
		Files.writeString(bigEndianFile, "<ICD><Header endian=\"BIG\"/><Incoming><Message name=\"A\" opcode=\"1\" size=\"4\"><Field name=\"n\" type=\"int\"/></Message></Incoming></ICD>");
		MessageFactory messageFactory = new MessageFactory();
		Assert.assertEquals("[FAIL] [testEndianOfReparsedFile] [TEST 0] ",true, messageFactory.readXmlSettings(bigEndianFile.toString()));
		// A BIG endian attribute on the header is reported as ICD_ENDIAN.BIT_ENDIAN.
		Assert.assertEquals("[FAIL] [testEndianOfReparsedFile] [TEST 1] ",MessageFactory.ICD_ENDIAN.BIT_ENDIAN ,messageFactory.getIcdEndian());
		
		// The next file has no endian attribute, so its messages are little-endian again.
		Assert.assertEquals("[FAIL] [testEndianOfReparsedFile] [TEST 2] ",true, readMessagesFile(messageFactory, "UnitTestMessages.xml"));
		Assert.assertEquals("[FAIL] [testEndianOfReparsedFile] [TEST 3] ",MessageFactory.ICD_ENDIAN.LITTLE_ENDIAN ,messageFactory.getIcdEndian());
		Message msg = messageFactory.createIncommingMessage(0x53);
		msg.getField("m_integer").setValue(7);
		// 7 at byte 12, the low byte of the 4-byte m_integer at 12..15, is the little-endian
		// result; big-endian order would put it at byte 15.
		Assert.assertEquals("[FAIL] [testEndianOfReparsedFile] [TEST 4] ",(byte)7 ,msg.getData()[HEADER_SIZE]);
	}
}
