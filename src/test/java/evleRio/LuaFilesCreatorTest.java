/*
 * Reads an ICD XML file into a MessageFactory, has LuaFilesCreator write proto.lua into a new
 * temporary folder, and checks the generated dissector as text. Both tests share createLua. The
 * first test checks the field offsets and the opcode dispatch for the example messages. The second
 * checks which ProtoField types float, double, char and enum fields get.
 */
package evleRio;

import dradaFen.MessageFactory;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Assert;
import org.junit.Test;

/**
 * Generates dissectors and checks the lines that decode a packet.
 */
public class LuaFilesCreatorTest
{
	/**
	 * The third argument to createLuaFiles sets the file name, so "proto" is read back as
	 * proto.lua; the last argument becomes the Proto name and the prefix of every field
	 * abbreviation.
	 */
	private String createLua(String icdFile, String protoName) throws Exception
	{
		MessageFactory factory = new MessageFactory();
		// readXmlSettings must succeed before generation, or the factory has no messages to
		// describe.
		Assert.assertTrue(factory.readXmlSettings(icdFile));
		// Each call gets its own folder, so one test never reads a file that the other test wrote.
		Path dir = Files.createTempDirectory("lua");
		new LuaFilesCreator().createLuaFiles(factory, dir.toString(), "proto", protoName);
		return Files.readString(dir.resolve("proto.lua"));
	}

	@Test
	public void testDissectorOfExampleMessages() throws Exception
	{
		String lua = createLua("src/cybeLix/ExampleMessages.xml", "IcdDemo");

		Assert.assertTrue(lua.startsWith("-----"));
		Assert.assertTrue(lua.contains("\nMYPROTO = Proto (\"IcdDemo\", \"IcdDemo\")\n"));
		// Header fields at 0, 4 and 8; message 1's fields after the 12 header bytes, struct array
		// elements named by index, and the bit fields at 12 and 13 left out.
		String header = lua.substring(lua.indexOf("function Header"), lua.indexOf("\nend", lua.indexOf("function Header")));
		// buffer(8,4) is the opcode's byte offset and width, and add_le reads it as little-endian.
		Assert.assertTrue(header.contains("\nsubtree:add_le(MYPROTO.fields[\"Header.m_nOpcode\"], buffer(8,4))"));
		Assert.assertTrue(lua.contains("\nMYPROTO.fields[\"Header.m_nOpcode\"] = ProtoField.int32(\"IcdDemo.Header.m_nOpcode\",\"m_nOpcode\")\n"));
		// The field key keeps the brackets, but the abbreviation turns each index into a dotted
		// part, so gps[1] becomes gps.1.
		Assert.assertTrue(lua.contains("\nMYPROTO.fields[\"GpsReport.gps[1].location.place[2].z\"] = ProtoField.int32(\"IcdDemo.GpsReport.gps.1.location.place.2.z\",\"z\")\n"));
		Assert.assertTrue(lua.contains("\nMYPROTO.fields[\"GpsReport.gps[0].location.timeTag\"] = ProtoField.int64("));
		String msg1 = lua.substring(lua.indexOf("function FuncGpsReport(buffer, pinfo, tree)"), lua.indexOf("function FuncAxis"));
		Assert.assertTrue(msg1.contains("\nlocal subtree = tree:add(MYPROTO, buffer())\n"));
		Assert.assertTrue(msg1.contains("\nHeader(buffer, pinfo, tree, 1, subtree)\n"));
		// timeTag is a long, so it takes 8 bytes and ProtoField.int64.
		Assert.assertTrue(msg1.contains("\nsubtree:add_le(MYPROTO.fields[\"GpsReport.gps[0].location.timeTag\"], buffer(16,8))\n"));
		Assert.assertTrue(msg1.contains("\nsubtree:add_le(MYPROTO.fields[\"GpsReport.gps[1].location.place[2].z\"], buffer(105,4))\n"));
		// seqNum takes bytes 113 to 116, so message 1 ends at 117 bytes.
		Assert.assertTrue(msg1.contains("\nsubtree:add_le(MYPROTO.fields[\"GpsReport.seqNum\"], buffer(113,4))\n"));
		Assert.assertFalse(msg1.contains("Debug"));
		// Message 3 adds only its own int; its short array is left out.
		Assert.assertTrue(lua.contains("function FuncAxis(buffer, pinfo, tree)\n\n-- adding fileds to the tree\nlocal subtree = tree:add(MYPROTO, buffer())\n\n-- add fields into the screen\nHeader(buffer, pinfo, tree, 3, subtree)\nsubtree:add_le(MYPROTO.fields[\"Axis.m_nTime\"], buffer(20,4))\n\nend"));
		// The dispatcher reads the opcode at byte 8 and calls the matching message function;
		// opcodes with no generated function match no branch.
		Assert.assertTrue(lua.endsWith("function MYPROTO.dissector (buffer, pinfo, tree)\nif buffer(8,4):le_int() == 1 then\nFuncGpsReport(buffer, pinfo, tree)\nelseif buffer(8,4):le_int() == 3 then\nFuncAxis(buffer, pinfo, tree)\nend\nend\n"));
	}

	@Test
	public void testProtoFieldsOfFloatDoubleCharAndEnum() throws Exception
	{
		String lua = createLua("src/calreVio/UnitTestGenerator.xml", "Types");

		// An empty type after "ProtoField." would mean a field type with no Lua mapping.
		Assert.assertFalse(lua.contains("ProtoField.("));
		Assert.assertTrue(lua.contains("\nMYPROTO.fields[\"AllTypes.f\"] = ProtoField.float(\"Types.AllTypes.f\",\"f\")\n"));
		Assert.assertTrue(lua.contains("\nMYPROTO.fields[\"AllTypes.d\"] = ProtoField.double(\"Types.AllTypes.d\",\"d\")\n"));
		// Signed and unsigned char both map to uint16.
		Assert.assertTrue(lua.contains("\nMYPROTO.fields[\"AllTypes.ch\"] = ProtoField.uint16("));
		Assert.assertTrue(lua.contains("\nMYPROTO.fields[\"AllTypes.uch\"] = ProtoField.uint16("));
		// The enum Mode is of type byte.
		Assert.assertTrue(lua.contains("\nMYPROTO.fields[\"AllTypes.mode\"] = ProtoField.int8("));
	}
}
