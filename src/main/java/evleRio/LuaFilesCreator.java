package evleRio;

import dradaFen.Field;
import dradaFen.Message;
import dradaFen.MessageFactory;
import galtaZo.Version;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes one Lua dissector file from a MessageFactory; writer and msgFactory are set during
 * createLuaFiles and used by every later step.
 */
public class LuaFilesCreator {

	protected PrintWriter writer = null;
	protected MessageFactory msgFactory = null;

	/**
	 * createFile must run first because every step writes through writer, and createEndFile must
	 * run last because it closes it. If createFile fails, writer is null and nothing more is
	 * written.
	 */
	public void createLuaFiles(MessageFactory msgFactory, String filePath,String fileName,String protoName) {

		this.msgFactory = msgFactory;
		createFile(filePath,fileName);
		if (writer == null) {
			return;
		}
		createVersionTag();
		createProtocolName(protoName);
		createHeader(msgFactory.createHeader());
		createMessageFields(msgFactory.getMapIncommingOpcodeToMessage(),protoName);
		
		createMessagesNames();
		createMessages();
		createSwitchMessages();
		// This final "end" closes the dissector function; the "end" from createSwitchMessages
		// closes its if/elseif chain.
		createEndFile();
	}

	protected void createMessageFields(	Map<Integer, Message> map,String protoName) {
		writer.println();
		writer.println("-- create messages fields");
		createFields(msgFactory.createHeader().getHeaderStruct().getFields(), "Header", protoName);
		Iterator<?> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<?, ?> pair = (Map.Entry<?, ?>) it.next();
			Message msg = (Message) pair.getValue();

			CreateMessageFields(msg,protoName);
			writer.println("");
		}
		writer.println("");
	}

	protected void CreateMessageFields(Message msg,String protoName) {
		String prefix = msg.getName();

		createFields(msg.getFields(), prefix, protoName);
	}

	/**
	 * With a protoName each primitive field gets its ProtoField; with a null protoName it gets the
	 * line that adds it to the tree. Struct fields are walked element by element.
	 */
	protected void createFields(ArrayList<Field> fields, String prefix, String protoName) {
		for (Field field : fields) {
			if (field.IsPrimitvieField() == false) {
				createMessageStructField(field, prefix, protoName);
			} else if (protoName == null) {
				createPrimitiveField(field, prefix);
			} else {
				createMessagePrimitiveField(field, prefix, protoName);
			}
		}
	}
	
	
	/**
	 * Bit fields and arrays longer than one element are skipped. The integer types map to
	 * int8/uint8 to int64 by size and sign, float and double to float and double, char and unsigned
	 * char (stored in 2 bytes) to uint16, and an enum to the ProtoField of its enum's type; an
	 * unlisted type adds no type name. The ProtoField is kept in
	 * MYPROTO.fields under prefix.name, and its abbreviation turns "[i]" into ".i", since brackets
	 * are not allowed there.
	 */
	protected void createMessagePrimitiveField(Field field,String prefix,String protoName)
	{
		String str = "ProtoField.";
		if(field.getPrimitvieField().isBitField())
		{
			return; //ignore bit fields
		}
		if (field.getPrimitvieField().getArrayLength() > 1 ){return;} // not supporting arrays
		String type = field.getPrimitvieField().isEnum() ? field.getPrimitvieField().getEnumField().getEnumType() : field.getPrimitvieField().getFieldType();
		
		if(type.equals("byte"))
		{
			str += "int8" ;
		}else if(type.equals("unsigned byte"))
		{
			str += "uint8" ;
		}else if(type.equals("short"))
		{
			str += "int16" ;
		}else if(type.equals("unsigned short") || type.equals("char") || type.equals("unsigned char"))
		{
			str += "uint16" ;
		}else if(type.equals("int"))
		{
			str += "int32" ;
		}else if(type.equals("unsigned int"))
		{
			str += "uint32" ;
		}else if(type.equals("long"))
		{
			str += "int64" ;
		}else if(type.equals("float") || type.equals("double"))
		{
			str += type ;
		}
		
		// With protoName "P", prefix "Msg" and field "len" of type unsigned byte this gives
		// MYPROTO.fields["Msg.len"] = ProtoField.uint8("P.Msg.len","len").
		str += "(\""+(protoName+"."+prefix + "." + field.getFieldName()).replace("[", ".").replace("]", "") +"\",\"" + field.getFieldName() + "\")" ;
		writer.println("MYPROTO.fields[\"" + prefix + "." + field.getFieldName() + "\"] = " + str);
	}

	/**
	 * A single-element struct adds ".name" to the prefix; an array adds ".name[i]" for each
	 * element.
	 */
	protected void createMessageStructField(Field field, String prefix,String protoName) {
		int arrLength = field.getArraySize();
		for (int i = 0; i < arrLength; i++) {
			String elementPrefix;
			if (arrLength < 2)

			{
				elementPrefix = prefix + "." + field.getFieldName();
			} else {
				elementPrefix = prefix + "." + field.getFieldName() + "[" + i + "]";
			}

		ArrayList <Field> arrFields =	field.getStructField().get(i).getFields();
			
			createFields(arrFields, elementPrefix, protoName);
		}
	}

	protected void createMessages() {

		Map<Integer, Message> map = msgFactory.getMapIncommingOpcodeToMessage();
		Iterator<?> it = map.entrySet().iterator();
		writer.println();
		while (it.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry pair = (Map.Entry) it.next();
			Message msg = (Message) pair.getValue();

			createMessage(msg);
		}

	}

	protected void createSwitchMessages() {
		int startOffset = msgFactory.getOpcodeFieldByteOffset();
		int numOfBytes = msgFactory.getOpcodeFieldNumOfBytes();
		// The opcode is read from the buffer as a little-endian int, e.g. offset 0 and 2 bytes
		// give "if buffer(0,2):le_int() == ".
		String condition = "if buffer(" + startOffset + "," + numOfBytes  + "):le_int() == ";
		String elseConidtion = "else" + condition;

		writer.print("\nfunction MYPROTO.dissector (buffer, pinfo, tree)");
		Map<Integer, Message> map = msgFactory
				.getMapIncommingOpcodeToMessage();
		Iterator<?> it = map.entrySet().iterator();
		
		// Only the first opcode gets "if"; the rest get "elseif", so one trailing "end" closes the
		// whole chain.
		boolean isFirst = true;
		while (it.hasNext()) {

			@SuppressWarnings("rawtypes")
			Map.Entry pair = (Map.Entry) it.next();
			int msgId = (Integer) pair.getKey();
			Message msg = (Message) pair.getValue();
			if(isFirst)
			{
				writer.print("\n" + condition  + msgId + " then");
				isFirst = false;
			}
			else
			{
				writer.print("\n" + elseConidtion +msgId + " then");
			}

				writer.print("\nFunc" + msg.getName() + "(buffer, pinfo, tree)"  );

		}

		writer.print("\nend");
	}
	
	/**
	 * Emits the Header function that every generated message function calls.
	 */
	protected void createHeader(Message header) {
		writer.print("\nfunction Header (buffer, pinfo, tree, msgId, subtree)" );
		writer.print("\n" );
		writer.print("\n-- add fields");
		createFields(header.getHeaderStruct().getFields(), "Header", null);
		writer.print("\nend");
	}
	
	
	protected void createMessage(Message msg) {
		String funcName = "Func"+ msg.getName();
		writer.print("\nfunction " + funcName + "(buffer, pinfo, tree)" );
		writer.print("\n");
		
		writer.print("\n-- adding fileds to the tree");
		
		writer.print("\nlocal subtree = tree:add(MYPROTO, buffer())");
		
		writer.print("\n");
		writer.print("\n-- add fields into the screen");
		writer.print("\nHeader(buffer, pinfo, tree, " + msg.getMessageOpcode() + ", subtree)" );
		
		ArrayList <Field> arrFields = msg.getFields();
		createFields(arrFields, msg.getName(), null);

		
		writer.print("\n");
		writer.print("\nend");
	}
	

	
	/**
	 * Adds the field's bytes under its ProtoField, which decodes them; fields that
	 * createMessagePrimitiveField skips are skipped here too.
	 */
	protected void createPrimitiveField(Field field, String fieldPrefix)
	{
		if (field.getPrimitvieField().isBitField() || field.getPrimitvieField().getArrayLength() > 1) {
			return;
		}
		int offset = field.getfieldByteOffset();
		
		
		int size = field.getSize();
		
		writer.print("\nsubtree:add_le(MYPROTO.fields[\"" + fieldPrefix + "." + field.getFieldName() + "\"], buffer(" + offset + "," + size + "))");
	}
	
	/**
	 * Type names match case-insensitively. Both 64-bit types read as le_uint64, float and double
	 * both read as le_float, and any other type yields "ERR".
	 */
	protected String getPrimitiveFieldType(Field field)
	{
		if (field.getPrimitvieField().getFieldType().equalsIgnoreCase("byte") || field.getPrimitvieField().getFieldType().equalsIgnoreCase("unsigned byte") ||
			field.getPrimitvieField().getFieldType().equalsIgnoreCase("short") || field.getPrimitvieField().getFieldType().equalsIgnoreCase("unsigned short") 
			|| field.getPrimitvieField().getFieldType().equalsIgnoreCase("int") || field.getPrimitvieField().getFieldType().equalsIgnoreCase("unsigned int"))
		{
			return "le_int()";
		}else if(field.getPrimitvieField().getFieldType().equalsIgnoreCase("long") || field.getPrimitvieField().getFieldType().equalsIgnoreCase("unsigned long"))
		{
			return "le_uint64()";
		}else if(field.getPrimitvieField().getFieldType().equalsIgnoreCase("float") || field.getPrimitvieField().getFieldType().equalsIgnoreCase("double"))
		{
			return "le_float()";
		}
		return "ERR";
	}

	protected void createProtocolName(String protoName) {
		writer.println();
		writer.println("-- Proto.new(The name of the protocol , A Long Text description of the protocol )");
		// The name given is both the protocol's name, whose lower case is its display filter, and
		// its description.
		writer.println("MYPROTO = Proto (" + '"' + protoName + '"' + ", " + '"'  + protoName + '"' + ")");
		
	}

	protected void createMessagesNames() {

		Map<Integer, Message> map = msgFactory
				.getMapIncommingOpcodeToMessage();
		Iterator<?> it = map.entrySet().iterator();
		writer.println();
		writer.println("local MSG_ID = {");
		while (it.hasNext()) {

			@SuppressWarnings("rawtypes")
			Map.Entry pair = (Map.Entry) it.next();
			int msgId = (Integer) pair.getKey();
			Message msg = (Message) pair.getValue();
			String msgName = msg.getName();

			// Only the last entry has no trailing comma, e.g. {[1]= "A",[2]= "B"}.
			if (it.hasNext()) {
				writer.print("[" + msgId + "]= " + '"' + msgName + '"' + ",");
			} else {
				writer.print("[" + msgId + "]= " + '"' + msgName + '"');
			}

		}

		writer.print("}");
	}

	/**
	 * Writes filePath/fileName.lua, e.g. "out" and "proto" give "out/proto.lua". On failure the
	 * exception is printed and writer is left null.
	 */
	protected void createFile(String filePath,String fileName) {
		writer = null;
		try {
			String sPath = filePath + "/" + fileName + ".lua";
			
			System.out.print("\nGenerate file to: " + sPath + "\n");
			writer = new PrintWriter(sPath, "UTF-8");
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Stamps the generator version, e.g. "5.5", at the top of the file.
	 */
	protected void createVersionTag() {

		writer.println("-----------------------------------------------------");
		writer.println("--|	Created By XmlMessagesGenerator Version: " + Version.nMainVersion + "." + Version.nSubVersion);
		writer.println("-----------------------------------------------------");
		writer.println("");
	}

	/**
	 * Closing the writer ends this file; another file needs a new createLuaFiles call.
	 */
	protected void createEndFile() {

		writer.println("\nend");
		writer.close();
	}

}
