/*
 * Generates Java source files from parsed message and struct descriptions by printing text through
 * one shared PrintWriter. createJavaStructsFiles writes one file per struct, and
 * createJavaFilesMessage writes either the abstract Message base class (from the header) or a
 * concrete class that extends it. Each file follows the same order: createFile, version banner,
 * package, imports, class body, then a close of the writer. Every emit method writes to m_writer,
 * so all of them must run between createFile and that close. The generateMessageMembers flag picks
 * one of two generated styles: classes that hold field values and copy them to and from
 * ByteBuffers through getData/setData, or classes that read and write each field directly inside a
 * shared message ByteBuffer at a stored offset through get_/set_ accessors.
 */
package pelmeVel;

import dradaFen.Field;
import dradaFen.Message;
import dradaFen.Struct;
import galtaZo.Version;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessagesFilesCreator
{
	/**
	 * Output target for every emit method; createFile replaces it for each new file, and
	 * closeJavaFile or createEndClass closes it when that file is done.
	 */
	protected PrintWriter m_writer = null;
	protected Field	      m_cLastField = null;
	protected boolean     m_bStartBitField = false;
	protected String      m_sLastBitFieldType = "";
	
	/**
	 * Writes one top-level class file per map value, named after the struct and placed in
	 * sGenerateFilesPath. Map keys are ignored, and files are written in the map's own iteration
	 * order. Imports are built with isStructClass true, so no Header import is added to a struct
	 * file.
	 */
	public void createJavaStructsFiles(String sGenerateFilesPath, String sPackageName, Map<String, Struct> mapStructsFields, boolean bLittleEndian, String headerClassName, boolean generateMessageMembers) {
		Iterator it = mapStructsFields.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry mapEntry = (Map.Entry)it.next();
	        Struct struct = (Struct)mapEntry.getValue();
	        
	        // Opening the file first matters: every following call writes to the writer that this
	        // call creates.
	        createFile(struct.getName(), sGenerateFilesPath);
	        createVersionTag();
	        createPackageName(sPackageName, "", false);
	        createImports(sPackageName, "",struct.getFields(), mapStructsFields, false, headerClassName, true, generateMessageMembers);
	        
            
            // bIsHeader is passed as false, so each struct file gets the normal struct body and no
            // header-specific code; isSturct true wraps the body in its own class declaration and
            // closing brace.
            createStructure(struct.getFields(), true, struct.getSize(), struct.getName(),false,bLittleEndian, generateMessageMembers);
	        // createStructure never closes the writer, unlike createEndClass for message files, so
	        // the struct file is flushed and closed here.
	        closeJavaFile();
	    }
	}
	
	
	/**
	 * Closes the current file. The reference is kept, so any write made before the next createFile
	 * goes to a closed writer.
	 */
	protected void closeJavaFile() {
		m_writer.close();
	}
	
	
	/**
	 * Writes a single message file. With bIsHeader it produces the abstract base class Message,
	 * which holds the header object, the shared buffer members and the abstract method signatures.
	 * Otherwise it produces a class named after the message that extends Message and adds the size
	 * and opcode constants, the field declarations, and either copy methods
	 * (generateMessageMembers) or in-buffer accessors. createEndClass at the end closes the
	 * writer.
	 */
	public void createJavaFilesMessage(Message msg, boolean bIsHeader, String sGenerateFilesPath, String sPackageName, Map<String, Struct> mapStructsFields, String headerClassName, boolean generateMessageMembers, String abstructMessagePkgName) {
		boolean bLittleEndian = msg.isLittleEndain();
		// The caller's headerClassName is replaced, so the generated base class always declares
		// and imports a class called Header.
		headerClassName = "Header";
		String sFileName = msg.getName();
		ArrayList<Field> arrFields = null;
		int size = 0;
		// For the header, the field list comes from the first struct in the header's struct field
		// list, the file is always named Message, and the size is the header length; a concrete
		// message uses its own fields and its full message size.
		if (bIsHeader) {
			arrFields = msg.getHeader().getStructField().get(0).getFields();
			sFileName = "Message";
			size = msg.getHeaderLength();
		}
		else {
			arrFields = msg.getFields();
			size = msg.getMessageSize();
		}
		
		
		createFile(sFileName, sGenerateFilesPath);
		createVersionTag();
		// The header file may go into a separate package (abstructMessagePkgName), which is why
		// the package and imports depend on bIsHeader.
		createPackageName(sPackageName, abstructMessagePkgName, bIsHeader);
		createImports(sPackageName, abstructMessagePkgName,arrFields, mapStructsFields,bIsHeader, headerClassName, false, generateMessageMembers);	        
		createClass(sFileName, bIsHeader);
		
		// createBasicMembers writes only for the header, so the header instance and buffer members
		// live in the base class and are inherited by every message.
		createBasicMembers(bIsHeader, size, headerClassName, generateMessageMembers);
		// Both constructor emitters return at once for the header, so the abstract base class gets
		// no constructors from them.
		createConstructor(sFileName, size, msg.getMessageOpcode(), bLittleEndian, bIsHeader, arrFields, generateMessageMembers);
		createSecondConstructor(sFileName, size, msg.getMessageOpcode(), bLittleEndian, bIsHeader, arrFields, generateMessageMembers);
		
		if (bIsHeader == false) {
			// Emits the MSG_SIZE and MSG_OPCODE constants that the later emitted code refers to by
			// name, so this call must precede initGetByteBuffer.
			generateGetMessageProperties(msg.getMessageSize(), msg.getMessageOpcode());
			if (generateMessageMembers) {
				// Passes the constant name, not its value, so the generated buffer is sized at run
				// time by MSG_SIZE.
				this.initGetByteBuffer(bLittleEndian, "MSG_SIZE");
			}
			// Emits initLocalMembers(), which the generated constructors and init() call to create
			// struct array elements before any buffer work reaches them.
			allocateArrayStructureMemebersMethod(arrFields);
		}
		
		// Emits output only for the header: the header length, msgOffset, the ByteBufferType enum
		// and, in in-buffer mode, the init() method.
		createLocalMessageProperties(size, bIsHeader, msg.getMessageOpcode(), generateMessageMembers, bLittleEndian);
		
		// Emits output only for the header: the abstract signatures that each concrete message
		// must implement.
		createMessageAbstractMethods(bIsHeader, generateMessageMembers);
		
		if (!bIsHeader) {
			if (generateMessageMembers) {
				initMessageStructures(arrFields);
			}
			
		    createFields(arrFields, generateMessageMembers);
		    if (generateMessageMembers) {
			    // The string "header" names the field that createBasicMembers declares in the base
			    // class, so the emitted code serializes the header before the payload.
			    createObjectToByte(arrFields, "   ",bIsHeader, false, "header");
			    createObjectToByteBuffer(arrFields, "   ",bIsHeader, false, "header");
			    createByteToObject(arrFields,  "   ",bIsHeader, bLittleEndian, "header");
			    createByteBufferToObjectToPayloadOnly(arrFields, "   ", bLittleEndian);
			    // The last argument is the header class name, but the emitted header call uses the
			    // field name header written into the body.
			    createByteBufferToObject(arrFields,  "   ", bIsHeader, bLittleEndian, false, headerClassName);
		    }
		    else {
		    	// In in-buffer mode no copy methods are emitted. Field values live only in the
		    	// shared buffer and are reached through offset, get_ and set_ methods that add
		    	// msgOffset.
		    	createGetArrayFieldLength(arrFields,"       ");
				createGetFieldByteOffsetInMessage(arrFields, "       ", true);
				createFieldsSetMethod(arrFields, false);
				createFieldsGetMethod(arrFields, false);
				createSetMessageByteBuffer(arrFields, "   ", false);
		    }
		    
		}
		// Closes the class body and the writer, so nothing can be written to this file after this
		// call.
		createEndClass();
	}
	
	
	
	
	/**
	 * Both generated variants declare getMessageOpcode and getMessageSize. Copy mode adds the
	 * getData/setData signatures, while in-buffer mode adds the two setMessageByteBuffer
	 * overloads. For a concrete message this method writes nothing, because the implementations
	 * are emitted elsewhere.
	 */
	protected void createMessageAbstractMethods(boolean isHeader, boolean generateMessageMembers) {
		if (isHeader) {
			if (generateMessageMembers) {
				m_writer.println("\tpublic abstract byte[] getData();");			
				m_writer.println("\tpublic abstract void getData(ByteBuffer bf);");
				m_writer.println("\tpublic abstract void setData(byte[] bytes, int startOffset, int length);");
				m_writer.println("\tpublic abstract void setPayloadData(ByteBuffer bf, int pos);");
				m_writer.println("\tpublic abstract void setData(ByteBuffer bf, int pos);");
			}
			else {
				m_writer.println("\tpublic abstract void setMessageByteBuffer(ByteBuffer bf);");
				m_writer.println("\tpublic abstract void setMessageByteBuffer(ByteBuffer byteBuffer, int structureOffset);");
			}
			m_writer.println("\tpublic abstract int getMessageOpcode();");
			m_writer.println("\tpublic abstract int getMessageSize();");
		}
		
	}
	
	
	/**
	 * Writes a comment banner at the top of each generated file carrying the generator's main and
	 * sub version numbers from Version.
	 */
	protected void createVersionTag() {
		m_writer.println("//---------------------------------------------------");
		m_writer.println("//|\tCreated By XmlMessagesGenerator Version: " + Version.nMainVersion + "." + Version.nSubVersion);
		m_writer.println("//---------------------------------------------------");
		m_writer.println("");
	}
	
	/**
	 * The header file prefers abstructMessagePkgName when it is non-empty; every other file uses
	 * sPackageName. When the chosen name is empty, no package line is written and the class lands
	 * in the default package.
	 */
	protected void createPackageName(String sPackageName, String abstructMessagePkgName, boolean bIsHeader) {
		if (bIsHeader && abstructMessagePkgName.length() > 0) {
			m_writer.println("package " + abstructMessagePkgName + ";");
		}
		else if (sPackageName.length() > 0) {
			m_writer.println("package " + sPackageName + ";");
		}
	}
	
	
	/**
	 * Writes the import block. ByteBuffer is always imported. Checked case by case, the three
	 * ByteOrder branches together cover every combination of bIsHeader and generateMessageMembers,
	 * so ByteOrder is imported in every file as well.
	 */
	protected void createImports(String sPackageName, String abstractMessagePkgName, ArrayList<Field> arrFields, Map<String, Struct> mapStructsFields, boolean bIsHeader, String headerClassName, boolean isStructClass, boolean generateMessageMembers) {
		m_writer.println("import java.nio.ByteBuffer;");
		if (generateMessageMembers && (isStructClass || bIsHeader)) {
			m_writer.println("import java.nio.ByteOrder;");
		}
		else if (bIsHeader == false) {
			m_writer.println("import java.nio.ByteOrder;");
		}
		else if (generateMessageMembers == false && bIsHeader == true) {
			m_writer.println("import java.nio.ByteOrder;");
		}
		
		// Only the base Message class declares the Header member, so only it imports Header, and
		// it takes it from sPackageName even when Message itself is placed in
		// abstractMessagePkgName.
		if (isStructClass == false && bIsHeader == true) {
			m_writer.println("import " + sPackageName + ".Header;");
		}
		// A concrete message imports Message by name only when a separate abstract package was
		// given.
		if (bIsHeader == false && abstractMessagePkgName.length() > 0) {
			m_writer.println("import " + abstractMessagePkgName + ".Message;");
		}
		
		// getAllStructsOfThisMessage keeps duplicates, so this map ensures each struct type is
		// imported once. Fields a:Pos, b:Pos and c:Vel yield one import each for Pos and Vel.
		HashMap<String, Boolean> structsNames = new HashMap<String, Boolean>();
		ArrayList<String> list = new ArrayList<String>();
		getAllStructsOfThisMessage(arrFields, list);
		for (String structType: list) {
			if (structsNames.containsKey(structType) == false) {
				m_writer.println("import " + sPackageName + "." + structType + ";");
				structsNames.put(structType, true);
			}
		}
		
		
		m_writer.println("");
		
	}
	
	

	/**
	 * Opens sGenerateFilesPath/sFileName.java as UTF-8 and makes it the target of every later
	 * write; PrintWriter truncates an existing file. Errors are printed and m_writer is left null,
	 * so the next write throws and the parse that generates the files returns false.
	 */
	protected void createFile(String sFileName, String sGenerateFilesPath) {
		// Clearing the field first means a failed open can never leave the previous file's writer
		// in place.
		m_writer = null;
		try {
			String sPath = sGenerateFilesPath + "/" + sFileName + ".java";
			// Prints each target path to standard output as a progress trace.
			System.out.print("\nGenerate file to: " + sPath + "\n");
			m_writer = new PrintWriter(sPath, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * The class names are fixed: the header file always defines abstract class Message, and every
	 * concrete message extends Message under its own name.
	 */
	protected void createClass(String sClassName, boolean bIsHeader) {
		if (bIsHeader) {
			m_writer.println("public abstract class Message {\n");
		}
		else {
			m_writer.println("public class " + sClassName + " extends Message {\n");
		}
	}
	
	
	/**
	 * Used only for message files; it ends the class with a brace and closes the writer in the
	 * same step.
	 */
	protected void createEndClass() {
		m_writer.println();
		m_writer.println("}");
		m_writer.close();
	}

	
	/**
	 * For a non-header, emits a nested struct class for every struct type named by the fields,
	 * looked up by name in mapStructsFields. For the header, emits one struct class built from the
	 * given fields, named headerClassName and sized headerSize.
	 */
	protected void createStucts(ArrayList<Field> fields, Map<String, Struct> mapStructsFields, boolean bIsHeader, int headerSize, boolean bLittleEndian, String headerClassName, boolean generateMessageMembers) {
		if (bIsHeader == false) {
			ArrayList<String> list = new ArrayList<String>();
			getAllStructsOfThisMessage(fields, list);
			for (String structType: list) {
				Struct struct  = mapStructsFields.get(structType);
				createStructure(struct.getFields(), true, struct.getSize(), struct.getName(), bIsHeader, bLittleEndian, generateMessageMembers);
			}
		}
		else {
			createStructure(fields, true, headerSize, headerClassName,bIsHeader,bLittleEndian, generateMessageMembers);
		}
	}
	
	
	/**
	 * Appends the name of the first struct of every non-primitive field, in field order;
	 * duplicates are kept, and callers that need unique names filter them.
	 */
	protected void getAllStructsOfThisMessage(ArrayList<Field> fields, ArrayList<String> list) {
		for (Field field: fields) {
			if (field.IsPrimitvieField() == false) {
				list.add(field.getStructField().get(0).getName());
			}
		}
		
	}
	
	
	/**
	 * Emits a struct's members and methods. isSturct adds the class declaration and closing brace
	 * around them. The body holds the field declarations, the SIZE constant, buffer members,
	 * constructors and getSize(). In copy mode it then adds getData/setData methods; in in-buffer
	 * mode it adds setMessageByteBuffer, get_/set_ accessors and offset helpers.
	 */
	protected void createStructure(ArrayList<Field> fields, boolean isSturct, int size, String name, boolean bIsHeader, boolean bLittleEndian, boolean generateMessageMembers) {
		if (isSturct) {
			m_writer.println("   public class " + name + " {");
		}
		
		createFields(fields, generateMessageMembers);
		m_writer.println("\n       // local fields");
		// SIZE is fixed at generation time from the struct description, and getSize() and the copy
		// buffer allocation both read it.
		m_writer.println("       private static final int SIZE = " + size + ";");
		if (generateMessageMembers) {
			// Copy mode keeps two private buffers: byteBufferGet for serialization and
			// byteBufferSet, which wraps the caller's byte[] in setData.
			m_writer.println("       protected ByteBuffer byteBufferGet = null;");
			m_writer.println("       protected ByteBuffer byteBufferSet = null;");
		}
		else {
			// In-buffer mode keeps only a reference to the shared message buffer and this struct's
			// absolute offset in it, both set by setMessageByteBuffer.
			m_writer.println("       protected int structureOffset = 0;");
			m_writer.println("       protected ByteBuffer msgByteBuffer = null;");
		}
		
		// The no-arg constructor always allocates byteBufferGet. The boolean constructor lets a
		// struct used only for decoding skip that allocation. Both then create the nested struct
		// array elements.
		if (generateMessageMembers) {
			m_writer.println("\n       // constructor");
			m_writer.println("       public " + name + "() {");
			m_writer.println("       \t\tinitGetByteBuffer(true);");
			m_writer.println("\t\t\t    initLocalMembers();");
			m_writer.println("       }");
			m_writer.println("");
			m_writer.println("\n       // constructor");
			m_writer.println("       public " + name + "(boolean allocateGetByteBuffer) {");
			if (generateMessageMembers) {
				m_writer.println("       \t\t    initGetByteBuffer(allocateGetByteBuffer);");
			}
			m_writer.println("\t\t\t    initLocalMembers();");
			m_writer.println("       }");
		}
		else {
			m_writer.println("\n       // constructor");
			m_writer.println("       public " + name + "() {");
			m_writer.println("\t\t\t    initLocalMembers();");
			m_writer.println("       }");
		}
		
		m_writer.println("      public int getSize() {");
		m_writer.println("           return SIZE;");
		m_writer.println("      }");

		// Emits a protected initLocalStructures() method into the struct class.
		initMessageStructures(fields);
		allocateArrayStructureMemebersMethod(fields);
		if (generateMessageMembers) {
			// Passes the constant name SIZE, so the emitted buffer allocation uses the struct's
			// own size.
			this.initGetByteBuffer(bLittleEndian, "SIZE");
			// isStruct true suppresses the header serialization, which is why headerFieldName can
			// be null here.
			createObjectToByte(fields, "       ",bIsHeader, true, null);
			createObjectToByteBuffer(fields, "       ",bIsHeader, true, null);
			createByteToObject(fields, "       ",bIsHeader, bLittleEndian, null);
			createByteBufferToObject(fields, "       ", bIsHeader, bLittleEndian, true, "");
		}
		else {
			createSetMsgByteBuffer("      ", fields);
			createFieldsSetMethod(fields, true);
			createFieldsGetMethod(fields, true);
			// Struct classes get both relative offsets (get_X_Offset_In_Name) and absolute ones
			// (get_X_Offset_InMessage, which add structureOffset).
			createGetFieldByteOffsetInStructure(name, fields, "       ");
			createGetArrayFieldLength(fields,"       ");
			createGetFieldByteOffsetInMessage(fields,"       ", false);
			createSetMessageByteBuffer(fields, "   ", true);
		}
		
		if (isSturct) {
			m_writer.println();
			m_writer.println("}\n");
		}
	}
	
	
	/**
	 * Emits setMessageByteBuffer(ByteBuffer, int) for in-buffer structs. It stores the shared
	 * buffer and this struct's absolute offset, then binds every nested struct field to the same
	 * buffer at that field's absolute offset. structureOffset is assigned before the nested calls
	 * because get_X_Offset_InMessage() reads it.
	 */
	protected void createSetMsgByteBuffer(String prefixSpace, ArrayList<Field> fields) {
		m_writer.println();
		m_writer.println(prefixSpace + "/**" );
		m_writer.println(prefixSpace + "* Internal Use" );
		m_writer.println(prefixSpace + "* @param byteBuffer" );
		m_writer.println(prefixSpace + "* @param structureOffset" );
		m_writer.println(prefixSpace + "*/" );
		// method start
		m_writer.println(prefixSpace + "public void setMessageByteBuffer(ByteBuffer byteBuffer, int structureOffset) {" );
		m_writer.println();
		m_writer.println(prefixSpace + "\tthis.msgByteBuffer = byteBuffer;" );
		m_writer.println(prefixSpace + "\tthis.structureOffset = structureOffset;" );
		for (Field field : fields) {
			if (field.IsPrimitvieField()) {
				continue;
			}
			
			// For a struct array, element i is bound at i times its getSize() past the field's
			// absolute offset. Three elements of size 4 at message offset 20 land at 20, 24 and
			// 28.
			if (field.getArraySize() > 1) {
				// print struct array
				m_writer.println(prefixSpace + "\t" + "for (int i = 0; i < " + field.getArraySize() + "; i++) {" );
				m_writer.println(prefixSpace + "\t" + "\t\t" + field.getFieldName() + "[i].setMessageByteBuffer(byteBuffer, (i*" + field.getFieldName() + "[i].getSize()) + " + " get_" + field.getFieldName() + "_Offset_InMessage()" + ");");
				m_writer.println(prefixSpace + "\t" + "}");
			}
			else {
				// print struct
				m_writer.println(prefixSpace + "\t" + field.getFieldName() + ".setMessageByteBuffer(byteBuffer, " + " get_" + field.getFieldName() + "_Offset_InMessage()" + ");");
			}
			
		}
		m_writer.println(prefixSpace + "}" );
	}
	
	
	/**
	 * Emits a private initGetByteBuffer(boolean) that allocates byteBufferGet with a capacity
	 * given by the constant named in sizeString. The byte order is fixed at generation time from
	 * bLittleEndian. Passing false leaves byteBufferGet null, so getData() cannot be used on that
	 * instance.
	 */
	protected void initGetByteBuffer(boolean bLittleEndian, String sizeString) {
		m_writer.println("      private void initGetByteBuffer(boolean initGetByteBuffer) {");
		m_writer.println("");		
		m_writer.println("      \t\tif (initGetByteBuffer) {");
		m_writer.println("          \t\t byteBufferGet = ByteBuffer.allocate(" + sizeString +");");
		if (bLittleEndian) {
			m_writer.println("     \t\t         byteBufferGet.order(ByteOrder.LITTLE_ENDIAN);");
		}
		else {
			m_writer.println("     \t\t         byteBufferGet.order(ByteOrder.BIG_ENDIAN);");
		}
		m_writer.println("       \t\t}");
		m_writer.println("       }");
	}
	
	
	
	/**
	 * Builds one assignment that reads a bit field's unit with an absolute get at pos plus the
	 * field's byte offset, shifts it right by the bit offset, masks it to the bit length and casts
	 * it to the unit type. The type is chosen by substring checks in the order byte, char, short,
	 * int, long, so "unsigned short" takes the short branch. Any other type returns an empty
	 * string.
	 */
	protected String getBitFieldByteToClass(Field field, String byteBufferName) {
		String str = "";
		
		int bitOffset = field.getPrimitvieField().getBitOffset();
		int bitLength = field.getPrimitvieField().getBitsLength();
		
		// Worked example: bitLength 3 and bitOffset 2 give mask 0x7. A byte field at byte offset
		// 4 then reads as "x = (byte)((bf.get(pos + 4)>> 2) & (byte)(0x7));". Shifting before
		// masking keeps the sign bits of the unit out of the value.
		long mask = (long)(Math.pow(2, bitLength) -1);
		
		// The mask is written in uppercase hex, so 3 bits give "0x7" and 8 bits give "0xFF".
		String maskString = String.format("0x%s", Long.toHexString(mask).replace(' ', '0').toUpperCase());
		
		// Builds the text that closes the get call and, for a nonzero bit offset, adds the shift,
		// giving ")>> 2) & " for offset 2 or ") & " for offset 0.
		String shiftRight = ")";
		if (bitOffset > 0) {
			shiftRight = ">> " + bitOffset + ")";
		}
		shiftRight += " & ";
		
		int fieldByteOffset = field.getByteOffset();
		
		if (field.getPrimitvieField().getFieldType().contains("byte")) {			
			str = field.getFieldName() + " = (byte)((" + byteBufferName + ".get(pos + " + fieldByteOffset + ")" + shiftRight + "(byte)(" + maskString + "));";
		}
		else if (field.getPrimitvieField().getFieldType().contains("char")) {
			str = field.getFieldName() + " = (char)((" + byteBufferName + ".getChar(pos + " + fieldByteOffset + ")" + shiftRight + "(char)(" + maskString + "));";
		}
		else if (field.getPrimitvieField().getFieldType().contains("short")) {
			str = field.getFieldName() + " = (short)((" + byteBufferName + ".getShort(pos + " + fieldByteOffset + ")" + shiftRight + "(short)(" + maskString + "));";
		}
		else if (field.getPrimitvieField().getFieldType().contains("int")) {
			str = field.getFieldName() + " = (int)((" + byteBufferName + ".getInt(pos + " + fieldByteOffset + ")" + shiftRight + "(int)(" + maskString + "));";
		}
		else if (field.getPrimitvieField().getFieldType().contains("long")) {
			// Only the long branch adds an L suffix to the mask, so a mask wider than 32 bits
			// stays a valid long literal.
			str = field.getFieldName() + " = (long)((" + byteBufferName + ".getLong(pos + " + fieldByteOffset + ")" + shiftRight + "(long)(" + maskString + "L));";
		}
		
		
	    return str;
	}
	
	
	
	
	
	/**
	 * Emits getData(), which rebuilds byteBufferGet from the current field values and returns its
	 * backing array. All writes are relative puts, so fields are laid out back to back in
	 * declaration order, and the model's byte offsets are not used here. Groups of adjacent bit
	 * fields are packed into a single put.
	 */
	protected void createObjectToByte(ArrayList<Field> fields, String prefixSpace, boolean isHeader, boolean isStruct, String headerFieldName) {
		m_writer.println("\n");
		m_writer.println(prefixSpace + "/**");
		m_writer.println(prefixSpace + "* @return byte[] of this class");
		m_writer.println(prefixSpace + "*/");
		m_writer.println(prefixSpace + "public byte[] getData() {");
		m_writer.println(prefixSpace + prefixSpace + "byteBufferGet.clear();");
		
		// Only a concrete message writes its header first; structs and the header class itself
		// start directly with their fields.
		if ((isHeader == false) && (isStruct == false)) {
			m_writer.println(prefixSpace + prefixSpace + "byteBufferGet.put(" + headerFieldName + ".getData());");
		}
		
		// One counter serves the whole loop and tells the loop how many following fields were
		// already folded into the last packed bit-field put.
		BitFieldClassToByteStructure bitFieldClassToByteStructure = new BitFieldClassToByteStructure();
		bitFieldClassToByteStructure.clear();
		
		for (int i = 0;i < fields.size(); ++i) {
			Field field = fields.get(i);
			
			// Skips fields that the previous getNumberOfBitFields call already included in its
			// packed statement.
			if (bitFieldClassToByteStructure.numOfBitFieldsOfSameType > 0) {
				bitFieldClassToByteStructure.numOfBitFieldsOfSameType--;
				continue;
			}
			
			if (field.IsPrimitvieField()) {
				if (field.getPrimitvieField().isBitField()) {
					getNumberOfBitFields(field, fields, bitFieldClassToByteStructure, "byteBufferGet");
					// The count includes the current field, so one is subtracted. A group of three
					// bit fields leaves 2, and the next two iterations are skipped.
					bitFieldClassToByteStructure.numOfBitFieldsOfSameType--;
					m_writer.println(prefixSpace + prefixSpace + bitFieldClassToByteStructure.strMask);	
				}
				else {
					handlePutPrimitive(field, prefixSpace, "byteBufferGet");
				}
			}
			else {
				// true selects put(child.getData()), because in getData() each nested struct
				// returns its own byte array instead of writing into a shared buffer.
				handlePutStructure(field, prefixSpace, "byteBufferGet", true);
			}
		}
		
		m_writer.println(prefixSpace + prefixSpace + "return byteBufferGet.array();");
		m_writer.println(prefixSpace + "}");
	}
		
	
	/**
	 * Carries the result of getNumberOfBitFields back to the caller's loop: how many fields the
	 * packed statement covers, and the statement text itself.
	 */
	private class BitFieldClassToByteStructure
	{
		public int    numOfBitFieldsOfSameType = 0;
		public String strMask = "";
		
		public void clear() {
			numOfBitFieldsOfSameType = 0;
			strMask = "";
		}
	}
	
	
	/**
	 * Counts the consecutive bit fields that share the size of currentField and
	 * builds the put statement that writes them together.
	 */
	private void getNumberOfBitFields(Field currentField, ArrayList<Field> arrFields, BitFieldClassToByteStructure bitFieldClassToByteStructure, String byteBufferName) {
		// Resetting first means that an early return leaves a count of 0 and an empty statement.
		bitFieldClassToByteStructure.clear();
		
		if (currentField.IsPrimitvieField() && (currentField.getPrimitvieField().isBitField() == false)) {
			return;
		}
		
		int totalNumOfFiels = arrFields.size();
		int fieldSizeInBytes = currentField.getPrimitvieField().getFieldSizeInBytes();
		int currIndex = arrFields.indexOf(currentField);
		
		if (currIndex == totalNumOfFiels) {
			return;
		}
		
		int totalNumBits = 0;
		bitFieldClassToByteStructure.strMask = currentField.getFieldName();
		
		// The group grows from the current field and stops at the first struct, non-bit field,
		// field with a different unit size, or once the bits already collected fill the unit. The
		// fill check runs before each field is added, so in a 16-bit unit with fields of 4, 4, 8
		// and 4 bits, the fourth field starts a new group.
		for (; currIndex < totalNumOfFiels; ++currIndex) {
			Field nextField = arrFields.get(currIndex);
			
			if ((nextField.IsPrimitvieField() == false) || (nextField.getPrimitvieField().isBitField() == false) || (fieldSizeInBytes != nextField.getPrimitvieField().getFieldSizeInBytes()) || (totalNumBits >= fieldSizeInBytes * 8)) {
				break;
			}
			
			bitFieldClassToByteStructure.numOfBitFieldsOfSameType++;
			
			// The expression is built right to left, with each field that has a nonzero offset
			// shifted and ORed in front. Fields a at offset 0, b at 3 and c at 5 give "(c << 5) |
			// (b << 3) | a".
			if (nextField.getPrimitvieField().getBitOffset() == 0) {
				bitFieldClassToByteStructure.strMask = currentField.getFieldName();
			}
			else {
				bitFieldClassToByteStructure.strMask = "(" + nextField.getFieldName() + " << " + Integer.toString(nextField.getPrimitvieField().getBitOffset()) + ") | " + bitFieldClassToByteStructure.strMask;
			}
			
			totalNumBits += nextField.getPrimitvieField().getBitsLength();
		}
		
		// The put method follows the unit width. A 1-byte unit with the example above emits
		// bf.put((byte)((c << 5) | (b << 3) | a)); a 2-byte unit of declared type char uses
		// putChar, and any other 2-byte unit uses putShort.
		int fieldSizeInBits = fieldSizeInBytes * 8;
		
		if (fieldSizeInBits <= 8) {
			bitFieldClassToByteStructure.strMask = byteBufferName + ".put((byte)(" + bitFieldClassToByteStructure.strMask + "));";
		}
		else if ((fieldSizeInBits <= 16) && currentField.getPrimitvieField().getFieldType().equals("char")) {
			bitFieldClassToByteStructure.strMask = byteBufferName + ".putChar((char)(" + bitFieldClassToByteStructure.strMask + "));";
		}
		else if (fieldSizeInBits <= 16) {
			bitFieldClassToByteStructure.strMask = byteBufferName + ".putShort((short)(" + bitFieldClassToByteStructure.strMask + "));";
		}
		else if (fieldSizeInBits <= 32) {
			bitFieldClassToByteStructure.strMask = byteBufferName + ".putInt((int)(" + bitFieldClassToByteStructure.strMask + "));";
		}
		else if (fieldSizeInBits <= 64) {
			bitFieldClassToByteStructure.strMask = byteBufferName + ".putLong((long)(" + bitFieldClassToByteStructure.strMask + "));";
		}
	}
	

	
	/**
	 * Emits getData(ByteBuffer), which writes the same layout as getData() into a caller-supplied
	 * buffer at that buffer's current position. The header and nested structs write themselves
	 * into the same buffer, so nothing is copied through intermediate arrays. The caller must
	 * supply enough remaining capacity and the desired byte order.
	 */
	protected void createObjectToByteBuffer(ArrayList<Field> fields, String prefixSpace, boolean isHeader, boolean isStruct, String headerFieldName) {
		m_writer.println("\n");
		m_writer.println(prefixSpace + "/**");
		m_writer.println(prefixSpace + "* Update the bf (ByteBuffer) with the message data");
		m_writer.println(prefixSpace + "* @param bf - ByteBuffer");
		m_writer.println(prefixSpace + "*/");
		m_writer.println(prefixSpace + "public void getData(ByteBuffer bf) {");
		
		if ((isHeader == false) && (isStruct == false)) {
			m_writer.println(prefixSpace + prefixSpace + headerFieldName + ".getData(bf);");
		}
		
		BitFieldClassToByteStructure bitFieldClassToByteStructure = new BitFieldClassToByteStructure();
		bitFieldClassToByteStructure.clear();
		
		for (int i = 0;i < fields.size(); ++i) {
			Field field = fields.get(i);
			
			if (bitFieldClassToByteStructure.numOfBitFieldsOfSameType > 0) {
				bitFieldClassToByteStructure.numOfBitFieldsOfSameType--;
				continue;
			}
			
			if (field.IsPrimitvieField()) {
				if (field.getPrimitvieField().isBitField()) {
					getNumberOfBitFields(field, fields, bitFieldClassToByteStructure, "bf");
					bitFieldClassToByteStructure.numOfBitFieldsOfSameType--;
					m_writer.println(prefixSpace + prefixSpace + bitFieldClassToByteStructure.strMask);	
				}
				else {
					handlePutPrimitive(field, prefixSpace, "bf");
				}
			}
			else {
				// false selects child.getData(bf), so nested structs append directly into the
				// caller's buffer.
				handlePutStructure(field, prefixSpace, "bf", false);
			}
		}
		
		m_writer.println(prefixSpace + "}");
	}
	
	/**
	 * Emits relative puts for one primitive field. An array loops over its element count and puts
	 * name[i]; a scalar puts its value. A scalar bit field emits nothing here, because the packed
	 * group statement already covers it.
	 */
	protected void handlePutPrimitive(Field field, String prefixSpace, String byteBufferName) {
		if (field.getArraySize() > 1) {
			// array
			m_writer.println(prefixSpace + prefixSpace + "for (int i = 0; i < " + field.getArraySize() + "; i++) {");
			String put = getPutTypeString(getPrimitiveType(field), field.getFieldName(), "i");
			
			m_writer.println(prefixSpace + prefixSpace + prefixSpace + byteBufferName + "." + put + ";");
			m_writer.println(prefixSpace + prefixSpace + "}");
		}
		else {
			// primitive field
		
			if (field.getPrimitvieField().isBitField() == false) {
				String put = getPutTypeString(getPrimitiveType(field), field.getFieldName(), "");
				m_writer.println(prefixSpace + prefixSpace + byteBufferName + "." + put + ";");
			}
		}
	}
	
	
	/**
	 * Emits reads at absolute positions relative to the generated pos parameter, so the buffer's
	 * own position is not moved. Array element i is read at pos plus the byte offset plus i times
	 * getSize(); a short array at offset 6 with size 2 reads element i at pos + 6 + (i*2).
	 */
	protected void handleGetPrimitive(Field field, String prefixSpace, String byteBufferName) {
		String fieldType = getPrimitiveType(field);
		
		if (field.getArraySize() > 1) {
			// array
			m_writer.println(prefixSpace + "for (int i = 0; i < " + field.getArraySize() + "; i++) {");
			String get = getGetTypeString(byteBufferName, fieldType, field.getByteOffset(), "i", field.getSize());
			
    		m_writer.println(prefixSpace + prefixSpace + field.getFieldName() + "[i]" + " = " + get + ";");
    		m_writer.println(prefixSpace + "}");
		}
		else if (field.getPrimitvieField().isBitField()) {
			// A scalar bit field is decoded on its own from its unit, unlike writes, which pack
			// the whole group.
			String bits = prefixSpace + getBitFieldByteToClass(field, byteBufferName);
			m_writer.println(bits);
		}
		else {
			// primitive field
			String get = getGetTypeString(byteBufferName, fieldType, field.getByteOffset(), "", field.getSize());
			m_writer.println(prefixSpace + field.getFieldName() + " = " + get + ";");
		}
	}
	
	
	
	/**
	 * Gives the cast type for decoded values. Names without "unsigned" come back unchanged, while
	 * unsigned types are widened to the next larger signed type so that their full range fits:
	 * unsigned byte becomes short, unsigned short and unsigned char become int, and unsigned int
	 * becomes long. Any other unsigned name returns an empty string.
	 */
	protected String getPrefixForGetValues(String fieldType) {
		if (fieldType.contains("unsigned") == false) {
			return fieldType;
		}
		
		if (fieldType.equals("unsigned byte")) {
			return "short";
		}
		
		if (fieldType.equals("unsigned short") || fieldType.equals("unsigned char")) {
			return "int";
		}
		
		if (fieldType.equals("unsigned int")) {
			return "long";
		}
		
		return "";
		
	}
	
	
	
	
	/**
	 * Emits setData(byte[], int, int). ByteBuffer.wrap shares the caller's array and does not copy
	 * it; the buffer's position starts at startOffset and its limit at startOffset + length. The
	 * byte order is fixed from bLittleEndian at generation time.
	 */
	protected void createByteToObject(ArrayList<Field> fields, String prefixSpace, boolean isHeader, boolean bLittleEndian, String headerFieldName) {
		m_writer.println("\n");
		m_writer.println(prefixSpace + "/**");
		m_writer.println(prefixSpace + "* This function will set byte[] into the class fields");
		m_writer.println(prefixSpace + "* @param bytes - byte[] to set");
		m_writer.println(prefixSpace + "* @param startOffset - start index in bytes[] to set");
		m_writer.println(prefixSpace + "* @param length - number of bytes to set");
		m_writer.println(prefixSpace + "*/");
		m_writer.println(prefixSpace + "public void setData(byte[] bytes, int startOffset, int length) {");
		m_writer.println(prefixSpace + prefixSpace + "byteBufferSet = ByteBuffer.wrap(bytes, startOffset, length);");
		
		if (bLittleEndian) {
			m_writer.println(prefixSpace + prefixSpace + "byteBufferSet.order(ByteOrder.LITTLE_ENDIAN);");
		}
		else {
			m_writer.println(prefixSpace + prefixSpace + "byteBufferSet.order(ByteOrder.BIG_ENDIAN);");
		}
		
		if (isHeader) {
			// The header class decodes its fields inline here, while every other class hands off
			// to the ByteBuffer overload.
			for (Field field : fields) {
				if (field.IsPrimitvieField()) {
					handleGetPrimitive(field, prefixSpace + prefixSpace, "byteBufferSet");
					continue;
				}
				
				m_writer.println(prefixSpace + prefixSpace + field.getFieldName() + ".setByte(byteBufferSet.get());");
			}
			
		}
		else {
			// Non-header classes decode through setData(ByteBuffer, int), starting at startOffset.
			m_writer.println(prefixSpace + prefixSpace + "setData(byteBufferSet, startOffset);");
		}
		
		m_writer.println(prefixSpace + "}");
	}
	
	
	
	/**
	 * Nested structs decode from the same buffer at pos plus their byte offset. Array element i
	 * adds i times getSize(), and the loop runs over the Java array's length, not the declared
	 * size.
	 */
	protected void handleGetStructure(Field field, String prefixSpace, String byteBufferName) {
		if (field.getArraySize() <= 1) {
			m_writer.println(prefixSpace + prefixSpace + field.getFieldName() + ".setData(" + byteBufferName + ", pos + " + field.getByteOffset() + ");");
		}
		else {
			m_writer.println(prefixSpace + prefixSpace + "for (int i = 0; i < " + field.getFieldName() + ".length; i++) {");
			m_writer.println(prefixSpace + prefixSpace + prefixSpace + field.getFieldName() + "[i].setData(" + byteBufferName + "," + field.getByteOffset() +  " + pos + (i*" + field.getSize() + "));");
			m_writer.println(prefixSpace + prefixSpace + "}");
		}
	}
		
	/**
	 * needToreturnBytes selects between copying each child's returned array into this buffer and
	 * letting each child write itself into the shared buffer. Array elements are written in index
	 * order either way.
	 */
	protected void handlePutStructure(Field field, String prefixSpace, String byteBufferName, boolean needToreturnBytes) {
		if (field.getArraySize() <= 1) {
			if (needToreturnBytes) {
				m_writer.println(prefixSpace + prefixSpace + byteBufferName + ".put(" + field.getFieldName() + ".getData());");
			}
			else {
				m_writer.println(prefixSpace + prefixSpace + field.getFieldName() + ".getData(" + byteBufferName + ");");
			}
		}
		else {
			m_writer.println(prefixSpace + prefixSpace + "for (int i = 0; i < " + field.getFieldName() + ".length; i++) {");
			
			if (needToreturnBytes) {
				m_writer.println(prefixSpace + prefixSpace + prefixSpace + byteBufferName + ".put(" + field.getFieldName() + "[i].getData());");
			}
			else {
				m_writer.println(prefixSpace + prefixSpace + prefixSpace + field.getFieldName() + "[i].getData(" + byteBufferName + ");");
			}
			
			m_writer.println(prefixSpace + prefixSpace + "}");
		}
	}
	
	/**
	 * Emits setData(ByteBuffer, int), the main decoder. For a concrete message, the header is
	 * decoded at pos first, and then each payload field is read at pos plus its byte offset. The
	 * header and payload are therefore both read relative to the same pos. Every read is absolute,
	 * so the buffer's position is left unchanged.
	 */
	protected void createByteBufferToObject(ArrayList<Field> fields, String prefixSpace, boolean isHeader, boolean bLittleEndian, boolean isStruct, String headerClassName) {
		m_writer.println("\n");
		m_writer.println(prefixSpace + "/**");
		m_writer.println(prefixSpace + "* This function will set the ByteBuffer byte[] into the class fields");
		m_writer.println(prefixSpace + "* @param bf - Bytebuffer to set");
		m_writer.println(prefixSpace + "*/");
		m_writer.println(prefixSpace + "public void setData(ByteBuffer bf, int pos) {");
		
		if ((isHeader == false) && (isStruct == false)) {
			m_writer.println(prefixSpace + prefixSpace + "header.setData(bf, pos);");
		}
		
		for (Field field : fields) {
			
			if (field.IsPrimitvieField()) {
				handleGetPrimitive(field, prefixSpace + prefixSpace, "bf");
				
			}
			else {
				handleGetStructure(field, prefixSpace, "bf");
			}
		}
		
		m_writer.println(prefixSpace + "}");
	}
	
	
	
	
	/**
	 * Emits one getter per field that returns the field's absolute offset in the message buffer.
	 * Message classes add msgOffset, and struct classes add structureOffset, which
	 * setMessageByteBuffer sets to the struct's own absolute offset. setMessageByteBuffer calls
	 * these getters to place nested structs.
	 */
	protected void createGetFieldByteOffsetInMessage(ArrayList<Field> fields, String prefixSpace, boolean callFunctionFromMessage) {

		String msgOffset = "";
		if (callFunctionFromMessage) {
			msgOffset = "msgOffset + ";
		}
	
		for (Field field : fields) {
			m_writer.println("\n");
			m_writer.println(prefixSpace + "/**");
			m_writer.println(prefixSpace + "* @return field byte offset in the message");
			m_writer.println(prefixSpace + "*/");
			
			m_writer.println(prefixSpace + "public int get_" + field.getFieldName() + "_Offset_InMessage() {");
			if (callFunctionFromMessage) {
				m_writer.println(prefixSpace +  "\t\t" + "return  (" + msgOffset + field.getfieldByteOffset() + ");");
			}
			else {
				m_writer.println(prefixSpace +  "\t\t" + "return (" + msgOffset + "structureOffset + " + field.getfieldByteOffset() + ");");
			}
			m_writer.println(prefixSpace + "}");
			m_writer.println("");
			
		}
	}

	
	/**
	 * Emits constant getters for each field's offset relative to the struct's start. The struct
	 * name is part of each getter's name, so these never clash with the absolute
	 * get_X_Offset_InMessage getters in the same class.
	 */
	protected void createGetFieldByteOffsetInStructure(String structName, ArrayList<Field> fields, String prefixSpace) {
		m_writer.println("\n");
		
		for (Field field : fields) {		
			m_writer.println(prefixSpace + "/**");
			m_writer.println(prefixSpace + "* @return field byte offset in the structure: " + structName);
			m_writer.println(prefixSpace + "*/");
			
			m_writer.println(prefixSpace + "public int get_" + field.getFieldName() + "_Offset_In_" + structName + "() {");
			m_writer.println(prefixSpace +  "\t\t" + "return " + field.getByteOffset() + ";");
			m_writer.println(prefixSpace + "}");
			m_writer.println("");
			
		}
	}
	
	
	/**
	 * Only fields whose array size exceeds 1 get a length getter; a size of 1 is treated as a
	 * scalar throughout this generator.
	 */
	protected void createGetArrayFieldLength(ArrayList<Field> fields, String prefixSpace) {
		for (Field field : fields) {
			if (field.getArraySize() > 1) {
				// array
				m_writer.println("\n");
				m_writer.println(prefixSpace + "/**");
				m_writer.println(prefixSpace + "* @return field array length");
				m_writer.println(prefixSpace + "*/");
				
				m_writer.println(prefixSpace + "public int get_" + field.getFieldName() + "_ArrayLength() {");
				m_writer.println(prefixSpace +  "\t\t" + "return " + field.getArraySize() + ";");
				m_writer.println(prefixSpace + "}");
				m_writer.println("");
				
			}
		}
	}
	
	
	/**
	 * Emits the setMessageByteBuffer methods that bind an instance, its header and every nested
	 * struct to one shared buffer. For a message, a second overload also takes the message's
	 * offset within a larger buffer. Nested structs are placed at their get_X_Offset_InMessage()
	 * values, so they always see absolute positions.
	 */
	protected void createSetMessageByteBuffer(ArrayList<Field> fields, String prefixSpace, boolean isStructClass) {
		m_writer.println("\n");
		m_writer.println(prefixSpace + "/**");
		m_writer.println(prefixSpace + "* This function will set the ByteBuffer of the msg");
		m_writer.println(prefixSpace + "* @param bf - Bytebuffer to set");
		m_writer.println(prefixSpace + "*/");
		m_writer.println(prefixSpace + "public void setMessageByteBuffer(ByteBuffer bf) {");
		m_writer.println("");
		m_writer.println("\t\tthis.msgByteBuffer = bf;");
		if (isStructClass == false) {
			// The header is rebound along with the message, so header accessors read the same
			// bytes.
			m_writer.println("\t\tthis.header.setMessageByteBuffer(bf);");
		}
		
		for (Field field : fields) {
			if (field.IsPrimitvieField()) {
				continue;
			}
			if (field.getArraySize() > 1) {
				// print struct array
				m_writer.println("\t\t" + "for (int i = 0; i < " + field.getArraySize() + "; i++) {");
				m_writer.println("\t\t\t\t" + field.getFieldName() + "[i].setMessageByteBuffer(bf, (i*" + field.getFieldName() + "[i].getSize()) + " + " get_" + field.getFieldName() + "_Offset_InMessage()" + ");");
				m_writer.println("\t\t}");
			}
			else {
				// print struct
				m_writer.println("\t\t" + field.getFieldName() + ".setMessageByteBuffer(bf, " + " get_" + field.getFieldName() + "_Offset_InMessage()" + ");");
			}
		}
		m_writer.println(prefixSpace + "}");
		
		if (isStructClass == false) {
			m_writer.println("");
			m_writer.println(prefixSpace + "public void setMessageByteBuffer(ByteBuffer bf, int messageOffset) {");
			// msgOffset is stored before the header and nested structs are rebound, because their
			// offsets are computed by getters that add msgOffset. A message at offset 100 places a
			// struct with field offset 8 at 108.
			m_writer.println(prefixSpace + "\tthis.msgOffset = messageOffset;");
			m_writer.println(prefixSpace + "\tthis.msgByteBuffer = bf;");
			m_writer.println(prefixSpace + "\tthis.header.setMessageByteBuffer(bf, msgOffset);");
			
			for (Field field : fields) {
				if (field.IsPrimitvieField()) {
					continue;
				}
				if (field.getArraySize() > 1) {
					// print struct array
					m_writer.println("\t\t" + "for (int i = 0; i < " + field.getArraySize() + "; i++) {");
					m_writer.println("\t\t\t\t" + field.getFieldName() + "[i].setMessageByteBuffer(bf, (i*" + field.getFieldName() + "[i].getSize()) + " + " get_" + field.getFieldName() + "_Offset_InMessage()" + ");");
					m_writer.println("\t\t}");
				}
				else {
					// print struct
					m_writer.println("\t\t" + field.getFieldName() + ".setMessageByteBuffer(bf, get_" + field.getFieldName() + "_Offset_InMessage()" + ");");
				}
			}
			m_writer.println("\t}");
			m_writer.println("");
		}
	}
	
	
	/**
	 * Emits setPayloadData(ByteBuffer, int), which is identical to the setData decoder except that
	 * it skips the header call. Header fields keep their current values, and only the payload is
	 * refreshed from the buffer.
	 */
	protected void createByteBufferToObjectToPayloadOnly(ArrayList<Field> fields, String prefixSpace, boolean bLittleEndian) {
		m_writer.println("\n");
		m_writer.println(prefixSpace + "/**");
		m_writer.println(prefixSpace + "* This function will set the ByteBuffer byte[] into the payload class fields");
		m_writer.println(prefixSpace + "* The header will not be set");
		m_writer.println(prefixSpace + "* @param bf - Bytebuffer to set");
		m_writer.println(prefixSpace + "*/");
		m_writer.println(prefixSpace + "public void setPayloadData(ByteBuffer bf, int pos) {");
		
		
		for (Field field : fields) {
			
			if (field.IsPrimitvieField()) {
				handleGetPrimitive(field, prefixSpace + prefixSpace, "bf");
			}
			else {
				handleGetStructure(field, prefixSpace, "bf");
			}
		}
		
		m_writer.println(prefixSpace + "}");
	}
	
	
	
	/**
	 * Emits output only for the base class, so every concrete message inherits these members: a
	 * public header instance created at construction, plus either the two copy buffers and an
	 * 8-byte scratch buffer, or the single msgByteBuffer reference.
	 */
	protected void createBasicMembers(boolean isHeader, int size, String headerClassName, boolean generateMessageMembers) {
		if (isHeader) {						
			m_writer.println("    public " + headerClassName + " header = new " + headerClassName + "();");
			if (generateMessageMembers) {
				// getData(byteBuffer)
				m_writer.println("\tprotected ByteBuffer byteBufferGet = null;");
				// setData(Bytes[])
				m_writer.println("\tprotected ByteBuffer byteBufferSet = null;");
				// temp buffer will be used for handling unsigned data
				m_writer.println("    protected ByteBuffer m_tempBf = ByteBuffer.allocate(8);");
			}
			else {
				m_writer.println("\tprotected ByteBuffer msgByteBuffer = null;");
			}
		}
	
	}
	
	

	/**
	 * Emits code that clears m_tempBf and writes an unsigned field into it, widened to its next
	 * larger type. Eight bytes hold the widest case, putLong, for unsigned int. Signed fields
	 * produce no output.
	 */
	private void handleLastUnsignedField(Field field, String prefixSpace) {
		if (field.getPrimitvieField().getFieldType().contains("unsigned") == false) {
			return;
		}

		
		String  fieldName = field.getFieldName();
		String  fieldType = field.getPrimitvieField().getFieldType();

		m_writer.println(prefixSpace + "m_tempBf.clear();");
		
	    if (fieldType.equals("unsigned byte")) {
	    	m_writer.println(prefixSpace + "m_tempBf.putShort((short)" + fieldName + ");");
	    }
	    else if (fieldType.equals("unsigned short") ||  fieldType.equals("unsigned char")) {
	    	m_writer.println(prefixSpace + "m_tempBf.putInt((int)" + fieldName + ");");
	    }
	    else if (fieldType.equals("unsigned int")) {
	    	m_writer.println(prefixSpace + "m_tempBf.putLong((long)" + fieldName + ");");
	    }
	}
	
	
	

	/**
	 * Emitted only in in-buffer mode. The generated method copies MSG_SIZE bytes from index 0 of
	 * bf's backing array into index 0 of msgByteBuffer's backing array, so both buffers must be
	 * array-backed.
	 */
	protected void createCloneMessage(boolean generateMessageMembers) {
		if (generateMessageMembers) {
			return;
		}
		
		m_writer.println();
		m_writer.println("   /**");
		m_writer.println("   * copy the ByteBuffer array data to the Message ByteBuffer array");
		m_writer.println("   */");
		m_writer.println("   public void cloneMessage(ByteBuffer bf) {");
		m_writer.println("          System.arraycopy(bf.array(), 0, this.msgByteBuffer.array(), 0, MSG_SIZE);");
		m_writer.println("   } ");
	}
	
	
	
	/**
	 * In in-buffer mode, the constructors delegate to init() from the base class. The no-arg form
	 * allocates a heap buffer of MSG_SIZE. The boolean form lets the caller supply a buffer later
	 * through setMessageByteBuffer. The ByteBufferType form chooses a direct or heap buffer. Copy
	 * mode gets only a no-arg constructor that allocates byteBufferGet and the struct array
	 * elements.
	 */
	protected void createConstructor(String sClassName, int nMsgSize, int msgOpcode, boolean bLittleEndian, boolean isHeader, ArrayList<Field> arrFields, boolean generateMessageMembers)	{
		if (isHeader) {
			return;
		}
		
		if (generateMessageMembers == false) {
			m_writer.println("   public " + sClassName + "(){");
			m_writer.println("          init(true, ByteBufferType.NonDirectByteBuffer, MSG_SIZE);");
			m_writer.println("\n   } // constructor");
					
			m_writer.println();
			m_writer.println("   /**");
			m_writer.println("    * @param createOwnMessageByteBuffer - if true - allocate new ByteBuffer");
			m_writer.println("    *\t\t\t\t\t\t\t\t\t otherwise - user will use setMessageByteBuffer()  ");
			m_writer.println("    */");
			m_writer.println("   public " + sClassName + "(boolean createOwnMessageByteBuffer){");
			m_writer.println("   \t\tinit(createOwnMessageByteBuffer, ByteBufferType.NonDirectByteBuffer, MSG_SIZE);");
			m_writer.println("   }");
			m_writer.println("");
			m_writer.println("   public " + sClassName + "(ByteBufferType byteBufferType){");
			m_writer.println("\t\tinit(true, byteBufferType, MSG_SIZE);");
			m_writer.println("   } // constructor");
		}
		else {
			m_writer.println("\n   public " + sClassName + "(){");
			m_writer.println("      initGetByteBuffer(true);");
			m_writer.println("      initLocalMembers();");
			m_writer.println("\t}");
		}
	}

	
	
	/**
	 * Emits the base class's abstract initLocalMembers() and init(). Members are created first,
	 * because the setMessageByteBuffer call at the end walks the nested struct array elements.
	 * init returns early when the caller will supply a buffer. The buffer's byte order is fixed
	 * from the header's endianness.
	 */
	protected void generateInitMethod(boolean bLittleEndian) {
		String order = "LITTLE_ENDIAN";
		if (bLittleEndian == false) {
			order = "BIG_ENDIAN";
		}
		
		m_writer.println("");
		m_writer.println("\tprotected abstract void initLocalMembers();");		
		m_writer.println("");
		m_writer.println("");		
		m_writer.println("\tprotected void init(boolean createOwnMessageByteBuffer, ByteBufferType byteBufferType, int msgSize) {");
		m_writer.println("\t\tinitLocalMembers();");
		m_writer.println("\t\tif (false == createOwnMessageByteBuffer) {");
		m_writer.println("\t\t\treturn;");
		m_writer.println("\t\t}");		
		m_writer.println("\t\tif (byteBufferType == ByteBufferType.DirectByteBuffer) {");
		m_writer.println("\t\t\tthis.msgByteBuffer = ByteBuffer.allocateDirect(msgSize);");
		m_writer.println("\t\t}");
		m_writer.println("\t\telse {");
		m_writer.println("\t\t\tthis.msgByteBuffer = ByteBuffer.allocate(msgSize);");
		m_writer.println("\t\t}");
		m_writer.println("\tthis.msgByteBuffer.order(ByteOrder."+ order + ");");
		m_writer.println("\tthis.setMessageByteBuffer(msgByteBuffer);");
		m_writer.println("\t}");
		m_writer.println("");
	}
	
	
	
	/**
	 * Emits statements that bind the header at offset 0 of msgByteBuffer and each nested struct at
	 * its byte offset, with struct array element i placed at i times its getSize() past that
	 * offset.
	 */
	protected void generateSetMessageByteBuffer(String prefix, ArrayList<Field> arrFields) {		
		m_writer.println(prefix + "header.setMessageByteBuffer(msgByteBuffer,0);");
		
		for (Field field : arrFields) {
			if (field.IsPrimitvieField()) {
				continue;
			}
			
			if (field.getArraySize() > 1) {				
				m_writer.println(prefix + "for (int i = 0; i < " + field.getArraySize() + "; i++) {");
				m_writer.println(prefix + prefix + field.getFieldName() + "[i].setMessageByteBuffer(msgByteBuffer," + field.getByteOffset() + " + (i* + " + field.getFieldName() + "[i].getSize()" + "));");
				m_writer.println(prefix + "}");
			}
			else {
				m_writer.println(prefix + field.getFieldName() + ".setMessageByteBuffer(msgByteBuffer," + field.getByteOffset() + ");");
			}
		}
	}
	
	
	/**
	 * Emits a protected initLocalStructures() method into the current class; struct classes get it
	 * from createStructure, and copy-mode messages get it from createJavaFilesMessage.
	 */
	protected void initMessageStructures(ArrayList<Field> arrFields) {
		m_writer.println();
		m_writer.println("      protected void initLocalStructures() {");
		m_writer.println();
		
		for (Field field : arrFields) {
			if (field.IsPrimitvieField()) {
				continue;
			}
			
			if (field.getArraySize() > 0) {
				continue;
			}
			
			m_writer.println("\t\t\t" + field.getFieldName() + ".");			
		}
		
		m_writer.println("      }");
		m_writer.println();
	}
		
	
	/**
	 * Emitted only for concrete messages in copy mode. The boolean lets instances that only decode
	 * skip allocating byteBufferGet, while the struct array elements are still created.
	 */
	protected void createSecondConstructor(String sClassName, int nMsgSize, int msgOpcode, boolean bLittleEndian, boolean isHeader, ArrayList<Field> arrFields, boolean generateMessageMembers) {
		if (generateMessageMembers == false) {
			return;
		}
		
		if (isHeader) {
			return;
		}		
		
		
		m_writer.println("");
		m_writer.println("\n\t\tpublic " + sClassName +"(boolean allocateGetByteBuffer){");
		m_writer.println("     \t\t initGetByteBuffer(allocateGetByteBuffer);");
		m_writer.println("\t\t\t initLocalMembers();");
		m_writer.println("\t\t}");
		m_writer.println("");		
	}
	
	
	
	/**
	 * Emits bare loop statements, without a method around them, that construct each element of
	 * struct arrays flagged for allocation. Scalar struct fields are created at declaration by
	 * createFields, so they need no loop.
	 */
	protected void allocateArrayStructureMemebers(ArrayList<Field> arrFields) {
		for (int i = 0; i < arrFields.size(); ++i) {
			if ((arrFields.get(i).getArraySize() > 1) && (arrFields.get(i).IsPrimitvieField() == false) && (arrFields.get(i).getNeedToAllocateStructOrArrayGeneratedMember())){
				m_writer.println("      for (int i = 0; i < " + arrFields.get(i).getFieldName() + ".length; i++) {");
				// need to allocate all the members
				m_writer.println("              " + arrFields.get(i).getFieldName() + "[i] = new " + getFieldType(arrFields.get(i)) + "();");
				m_writer.println("      }");
			}	
		}
		
	}
	
	
	
	
	
	/**
	 * Wraps the same element loops in initLocalMembers(). new T[n] in Java leaves every slot null,
	 * so the generated constructors and init() call this before setData or setMessageByteBuffer
	 * can reach array elements. Fields not flagged for allocation get no loop, and their elements
	 * must be assigned by the user.
	 */
	protected void allocateArrayStructureMemebersMethod(ArrayList<Field> arrFields) {
		String prefix = "     ";
		m_writer.println("");
		m_writer.println(prefix + "/**" );
		m_writer.println(prefix + "* create (new) all the arrays & structs" );
		m_writer.println(prefix + "*/" );
		m_writer.println(prefix + "protected void initLocalMembers() {");
		for (int i = 0; i < arrFields.size(); ++i) {
			if ((arrFields.get(i).getArraySize() > 1) && (arrFields.get(i).IsPrimitvieField() == false) && (arrFields.get(i).getNeedToAllocateStructOrArrayGeneratedMember())){
				m_writer.println(prefix + prefix + "for (int i = 0; i < " + arrFields.get(i).getFieldName() + ".length; i++) {");
				// need to allocate all the members
				m_writer.println(prefix + prefix + prefix + arrFields.get(i).getFieldName() + "[i] = new " + getFieldType(arrFields.get(i)) + "();");
				m_writer.println(prefix + prefix + "}");
			}
		}
		m_writer.println(prefix + "}");
	}
	
	
	
	
	
	/**
	 * Emits output only for the header, and it goes into the base class. getHeaderLength() returns
	 * header.getSize(), the generated Header's SIZE, not the m_nHeaderlength constant. In
	 * in-buffer mode, the base class also gets getters for the buffer and offset, a setter for the
	 * offset, and init().
	 */
	protected void createLocalMessageProperties(int size, boolean isHeader, int nMsgOpcode, boolean generateMessageMembers, boolean bLittleEndian) {
		m_writer.println("");
		m_writer.println("  //local message properties");
		
		if (isHeader) {		
			m_writer.println("  private final int m_nHeaderlength = " + size +";");
			m_writer.println("  protected int msgOffset = 0;");
			
			m_writer.println();
			m_writer.println("\tpublic enum ByteBufferType {");
			m_writer.println("\t\tDirectByteBuffer, NonDirectByteBuffer");
			m_writer.println("\t}");
			
			m_writer.println();
			m_writer.println("  /**" );
			m_writer.println("  * @return header length in bytes");
			m_writer.println("  */"); 
			m_writer.println("  public int getHeaderLength() {");
			m_writer.println("      return header.getSize();");		
			m_writer.println("  }");
			
			if  (generateMessageMembers == false) {
				m_writer.println();
				m_writer.println(" /**" );
				m_writer.println("  * @return ByteBuffer of the message");
				m_writer.println("  */"); 
				m_writer.println("  public ByteBuffer getMessageByteBuffer() {");
				m_writer.println("      return msgByteBuffer;");
				m_writer.println("  }");
				
				m_writer.println();
				m_writer.println(" /**" );
				m_writer.println("  * @return message offset in byteBuffer" );
				m_writer.println("  */"); 
				m_writer.println("  public int getMessageOffset() {" );
				m_writer.println("      return msgOffset;" );
				m_writer.println("  }" );
				
				
				m_writer.println();
				m_writer.println(" /**" );
				m_writer.println("  * Set message offset in byteBuffer" );
				m_writer.println("  */"); 
				m_writer.println("  public void setMessageOffset(int offset) {" );
				m_writer.println("      msgOffset = offset;" );
				m_writer.println("  }" );
				
				generateInitMethod(bLittleEndian);
			}	
		}
		
	}

	
	
	/**
	 * Emits MSG_SIZE and MSG_OPCODE as final instance fields, together with the getters that
	 * implement the base class's abstract getMessageSize and getMessageOpcode. Per the emitted doc
	 * comment, the size covers the header plus the payload.
	 */
	protected void generateGetMessageProperties(int messageSize, int msgOpcode) {
		m_writer.println("    protected final int MSG_SIZE = " + messageSize + ";");
		m_writer.println("    protected final int MSG_OPCODE = " + msgOpcode + ";");
		
		m_writer.println();
		m_writer.println(" /**" );
		m_writer.println("  * @return messages length in bytes (payload + header)");
		m_writer.println("  */"); 
		m_writer.println("  public int getMessageSize() {");
		m_writer.println("      return this.MSG_SIZE;");
		m_writer.println("  }" );
		
		m_writer.println();
		m_writer.println(" /**" );
		m_writer.println("  * @return messages opcode");
		m_writer.println("  */"); 
		m_writer.println("  public int getMessageOpcode() {");
		m_writer.println("      return MSG_OPCODE;");
		m_writer.println("  }" );
	}
	
	
	/**
	 * Emits a doc comment above a field declaration only when the model gives the field a
	 * non-empty description.
	 */
	protected void generateFieldDescription(Field field, String prefix) {
		if (field.getFieldDescription().length() > 0) {
			m_writer.println("");
			m_writer.println("\t/**");
			m_writer.println("\t* " + field.getFieldDescription());
			m_writer.println("\t*/");
		}
	}
	
	
	/**
	 * In in-buffer mode, primitive fields get no Java field, because their values exist only in
	 * the shared buffer and are reached through get_/set_. Only struct members are declared.
	 * Flagged arrays and structs are created at declaration; unflagged ones are declared without
	 * being created. A flagged short array of 4 emits "public short[] x = new short[4];".
	 */
	protected void createFields(ArrayList<Field> arrFields, boolean generateMessageMembers) {
		m_writer.println("\t// fields");
		for (int i = 0; i < arrFields.size(); ++i) {
			if ((arrFields.get(i).IsPrimitvieField() == false) || generateMessageMembers) {
				generateFieldDescription(arrFields.get(i), "\t");
				
				if (arrFields.get(i).getArraySize() > 1) {
					if (arrFields.get(i).getNeedToAllocateStructOrArrayGeneratedMember()) {
						m_writer.println("\tpublic " + getFieldType(arrFields.get(i)) + "[] " +  arrFields.get(i).getFieldName() + " = new " + getFieldType(arrFields.get(i)) + "[" + arrFields.get(i).getArraySize() + "];");
					}
					else {
						m_writer.println("   public " + getFieldType(arrFields.get(i)) + "[] " + arrFields.get(i).getFieldName() + "; ");
					}
				}
				else {
					if (arrFields.get(i).IsPrimitvieField()) {
						m_writer.println("\tpublic " + getFieldType(arrFields.get(i)) + " " + arrFields.get(i).getFieldName() + ";");
					}
					else {
						if (arrFields.get(i).getNeedToAllocateStructOrArrayGeneratedMember()) {
							m_writer.println("    public " + getFieldType(arrFields.get(i)) + " " + arrFields.get(i).getFieldName() + " = new " + getFieldType(arrFields.get(i)) + "();");
						}
						else {
							m_writer.println("    public " + getFieldType(arrFields.get(i)) + " " + arrFields.get(i).getFieldName() + " = null;");
						}
					}
				}
			}
		}		
	}
	
	
	
	/**
	 * Returns a unit width by substring match: 8, 16, 32 or 64 for names containing byte, short,
	 * int or long, and 0 for any other name. The bit-field setter uses it to build a mask covering
	 * the whole unit.
	 */
	protected int getPrimitiveFieldNumOfBits(Field field) {
		String fieldType = field.getPrimitvieField().getFieldType();
		
		if (fieldType.contains("byte")) {
			return 8;
		}
		
		if (fieldType.contains("short")) {
			return 16;
		}
		
		if (fieldType.contains("int")) {
			return 32;
		}
		
		if (fieldType.contains("long")) {
			return 64;
		}
		
		return 0;
	}
	
		
	
	
	
	/**
	 * Emits in-buffer getters that read at structureOffset or msgOffset plus the field's byte
	 * offset, and array getters add index times getSize(). Unsigned scalars return the widened
	 * type. Bit-field getters read the whole unit, mask the field bits, then shift them down. Only
	 * int and long units receive the negative-value correction.
	 */
	protected void createFieldsGetMethod(ArrayList<Field> arrFields, boolean isStruct) {
		m_writer.println("");
		for (int i = 0; i < arrFields.size(); ++i) {
			if (arrFields.get(i).IsPrimitvieField() == false) {
				continue;
			}
			
			m_writer.println();
						
			String prefix = "";
			
			if (isStruct) {
				prefix = "structureOffset+";
			}
			else {
				prefix = "msgOffset+";
			}
						
			String fieldType = getPrimitiveType(arrFields.get(i));
			
			String retValueString = "";
			String retValueCommand = "";
			
			int byteOffset   = arrFields.get(i).getByteOffset();
			int bitOffset    = arrFields.get(i).getPrimitvieField().getBitOffset();
			int numOfBits    = arrFields.get(i).getPrimitvieField().getBitsLength();
			
			if (arrFields.get(i).getPrimitvieField().isBitField()) {
				// Example: numOfBits 3 and bitOffset 2 give mask 7 * 4 = 28, written as "0x1cL". The
				// mask is a long, so it holds fields of any width up to 64 bits.
				long mask = ((1L << numOfBits) - 1) << bitOffset;
				
				String hexMask = "0x" + Long.toHexString(mask) + "L";
				
				if (fieldType.contains("byte")) {
					retValueCommand += "\n\t\tbyte currValue = this.msgByteBuffer.get(" + prefix + byteOffset + ");";
					
					if (bitOffset > 0) {
						retValueCommand += "\n\t\tcurrValue = (byte)((currValue & " + hexMask + ") >> " + bitOffset + ");";
					}
					else {
						retValueCommand += "\n\t\tcurrValue = (byte)(currValue & " + hexMask + ");";
					}
					
					retValueCommand += "\n\t\treturn currValue;";					
					retValueString = "byte";
				}
				else if (fieldType.contains("short")) {
					retValueCommand += "\n\t\tshort currValue = this.msgByteBuffer.getShort(" + prefix + byteOffset + ");";
					
					if (bitOffset > 0) {
						retValueCommand += "\n\t\tcurrValue = (short)((currValue & " + hexMask + ") >> " + bitOffset + ");";
					}
					else {
						retValueCommand += "\n\t\tcurrValue = (short)(currValue & " + hexMask + ");";
					}
					
					retValueCommand += "\n\t\treturn currValue;";					
					retValueString = "short";
				}
				
				if (fieldType.contains("int")) {
					retValueCommand += "\n\t\tint currValue = this.msgByteBuffer.getInt(" + prefix + byteOffset + ");";
					
					if (bitOffset > 0) {
						retValueCommand += "\n\t\tcurrValue = (int)((currValue & " + hexMask + ") >> " + bitOffset + ");";
					}
					else {
						retValueCommand += "\n\t\tcurrValue = (int)(currValue & " + hexMask + ");";
					}
					
					retValueString = "int";
				}
				
				if (fieldType.contains("long")) {
					retValueCommand += "\n\t\tlong currValue = this.msgByteBuffer.getLong(" + prefix + byteOffset + ");";
					
					if (bitOffset > 0) {
						retValueCommand += "\n\t\tcurrValue = (long)((currValue & " + hexMask + ") >> " + bitOffset + ");";
					}
					else {
						retValueCommand += "\n\t\tcurrValue = (long)(currValue & " + hexMask + ");";
					}
					
					retValueString = "long";
				}
				
				// When the masked and shifted value is negative, 2 to the power numOfBits is
				// added. For numOfBits 4 the emitted line is "currValue += 0x10L;".
				if (fieldType.contains("int") || fieldType.contains("long")) {					
					long twoComplementsMask = 1L << numOfBits;
					String twoComplenemt = "0x" + Long.toHexString(twoComplementsMask) + "L";										
					
					retValueCommand += "\n\t\tif (currValue < 0) {";
					retValueCommand += "\n\t\t\tcurrValue += " + twoComplenemt + ";";
					retValueCommand += "\n\t\t}";
					retValueCommand += "\n\t\treturn currValue;";
				}
			}
			else {
				String addIndex = "";
				if (arrFields.get(i).getArraySize() > 1) {
					addIndex = "+ (index*" + arrFields.get(i).getSize() + ")";
				}
				if (fieldType.equals("byte")) {
					retValueCommand = "\t\treturn (this.msgByteBuffer.get(" + prefix + byteOffset + addIndex + "));";
					retValueString = "byte";
				}
				else if (fieldType.equals("unsigned byte")) {
					// A negative raw byte is rebuilt as (v & 0xFF) | 0x80, so a stored 0xFF
					// returns 255 as a short and -128 returns 128; non-negative bytes are returned
					// unchanged.
					retValueCommand = "\t\treturn (this.msgByteBuffer.get(" + prefix + byteOffset + addIndex + ") < 0) ? ((short)((this.msgByteBuffer.get(" + prefix + byteOffset + addIndex + ") & 0xFF)| 0x80)) : this.msgByteBuffer.get(" + prefix + byteOffset + addIndex + ");";
					retValueString = "short";
				}
				else if (fieldType.equals("short")) {
					retValueCommand = "\t\treturn (this.msgByteBuffer.getShort(" + prefix + byteOffset+ addIndex + "));";
					retValueString = "short";
				}
				else if (fieldType.equals("char")) {
					retValueCommand = "\t\treturn (this.msgByteBuffer.getChar(" + prefix + byteOffset + addIndex + "));";
					retValueString = "char";
				}
				else if (fieldType.equals("unsigned short") || fieldType.equals("unsigned char")) {
					// The same rebuild at 16 bits: a raw short of -1 yields 0xFFFF | 0x8000 =
					// 65535, returned as int.
					retValueCommand = "\t\treturn (this.msgByteBuffer.getShort(" + prefix + byteOffset + addIndex + ") < 0) ? ((int)((this.msgByteBuffer.getShort(" + prefix + byteOffset + addIndex + ") & 0xFFFF)| 0x8000)) : this.msgByteBuffer.getShort(" + prefix + byteOffset +  addIndex + ");";
					retValueString = "int";
				}			
				else if (fieldType.equals("int")) {
					retValueCommand = "\t\treturn (this.msgByteBuffer.getInt(" + prefix + byteOffset + addIndex + "));";
					retValueString = "int";
				}
				else if (fieldType.equals("unsigned int")) {
					retValueCommand = "\t\treturn (this.msgByteBuffer.getInt(" + prefix + byteOffset + addIndex + ") < 0) ? ((long)((this.msgByteBuffer.getInt(" + prefix + byteOffset + addIndex + ") & 0xFFFFFFFFL)| 0x80000000L)) : this.msgByteBuffer.getInt(" + prefix + byteOffset + addIndex + ");";
					retValueString = "long";
				}
				else if (fieldType.equals("long")) {
					retValueCommand = "\t\treturn (this.msgByteBuffer.getLong(" + prefix + byteOffset + addIndex + "));";
					retValueString = "long";
				}
				else if (fieldType.equals("float")) {
					retValueCommand = "\t\treturn (this.msgByteBuffer.getFloat(" + prefix + byteOffset + addIndex + "));";
					retValueString = "float";
				}
				else if (fieldType.equals("double")) {
					retValueCommand = "\t\treturn (this.msgByteBuffer.getDouble(" + prefix + byteOffset + addIndex + "));";
					retValueString = "double";
				}
			}
			
			
			// An array field's getter takes an element index; the offset code computed above
			// already includes index times the element size.
			if (arrFields.get(i).getArraySize() > 1) {
				m_writer.println("\t/**");
				m_writer.println("\t* This method will get field: " + arrFields.get(i).getFieldName() + " value");
				m_writer.println("\t* @param index - array index");
				m_writer.println("\t* @return field value");
				m_writer.println("\t*/");
				m_writer.println("\tpublic " + retValueString + " get_" + arrFields.get(i).getFieldName() +"(int index) {");
			}
			else {
				m_writer.println("\t/**");
				m_writer.println("\t* This method will Get field: " + arrFields.get(i).getFieldName() + " value");
				m_writer.println("\t* @return field value");
				m_writer.println("\t*/");
				m_writer.println("\tpublic " + retValueString + " get_" + arrFields.get(i).getFieldName() +"() {");
			}			
			
			m_writer.println(retValueCommand);
			m_writer.println("\t}");
		}
	}
	
	
	/**
	 * Emits in-buffer setters that write the value at the same absolute position its getter reads.
	 * Bit-field setters do a read-modify-write on the whole unit: they read it, clear the field's
	 * bits, shift the value into place, OR it in and write the unit back. Neighbouring fields in
	 * the unit therefore survive. Plain byte arrays also receive a bulk-copy overload.
	 */
	protected void createFieldsSetMethod(ArrayList<Field> arrFields, boolean isStruct) {
		m_writer.println("");
		for (int i = 0; i < arrFields.size(); ++i) {
			if (arrFields.get(i).IsPrimitvieField() == false) {
				continue;
			}
			m_writer.println();
			createFieldsSetArrayMethod(arrFields.get(i), isStruct);
			
			if (arrFields.get(i).getArraySize() > 1) {
				m_writer.println("\t/**");
				m_writer.println("\t* This method will set field: " + arrFields.get(i).getFieldName() + " & update message byteBuffer" );
				m_writer.println("\t* @param index - array index");
				m_writer.println("\t* @param value - value to set");
				m_writer.println("\t*/");
				m_writer.println("\tpublic void set_" + arrFields.get(i).getFieldName() + "(int index, " + getFieldType(arrFields.get(i)) + " value) {");
			}
			else {
				m_writer.println("\t/**");
				m_writer.println("\t* This method will set field: " + arrFields.get(i).getFieldName() + " & update message byteBuffer");
				m_writer.println("\t* @param value - value to set");
				m_writer.println("\t*/");
				m_writer.println("\tpublic void set_" + arrFields.get(i).getFieldName() + "(" + getFieldType(arrFields.get(i)) + " value) {");
			}
			
			
			
			
			
			String prefix = "";
			
			if (isStruct) {
				prefix = "structureOffset+";
			}
			else {
				prefix = "msgOffset+";
			}
			
			String fieldType = getPrimitiveType(arrFields.get(i));
			int byteOffset = arrFields.get(i).getByteOffset();
			int bitOffset  = arrFields.get(i).getPrimitvieField().getBitOffset();
			int numOfBits  = arrFields.get(i).getPrimitvieField().getBitsLength();
			
			if (arrFields.get(i).getPrimitvieField().isBitField()) {
				// Builds a clearing mask: all ones across the unit width, minus the field's own
				// bits. For an 8-bit unit with 3 bits at offset 2, fullMask is 0xff and fieldMask
				// is 0x1c, so withoutFieldMask is 0xe3.
				long fullMask = -1L >>> (64 - getPrimitiveFieldNumOfBits(arrFields.get(i)));
				long fieldMask = (1L << numOfBits) - 1;
				fieldMask <<= bitOffset;
				long withoutFieldMaskInt = fullMask - fieldMask;
				String withoutFieldMask = "0x" + Long.toHexString(withoutFieldMaskInt);
				
				if (fieldType.contains("byte")) {
					m_writer.println("\t\tbyte currValue = this.msgByteBuffer.get(" + prefix + byteOffset +  ");");
					m_writer.println("\t\tcurrValue = (byte)(currValue & " + withoutFieldMask + ");");
					
					if (bitOffset > 0) {
						m_writer.println("\t\tvalue = (byte)(value << " + bitOffset + ");");
					}
					m_writer.println("\t\tcurrValue = (byte)(currValue | value);");
					m_writer.println("\t\tthis.msgByteBuffer.put(" + prefix + byteOffset + ",currValue);");
				}
				else if (fieldType.contains("short")) {
					m_writer.println("\t\tshort currValue = this.msgByteBuffer.getShort(" + prefix + byteOffset +  ");");
					m_writer.println("\t\tcurrValue = (short)(currValue & " + withoutFieldMask + ");");
					
					if (bitOffset > 0) {
						m_writer.println("\t\tvalue = (short)(value << " + bitOffset + ");");
					}
					m_writer.println("\t\tcurrValue = (short)(currValue | value);");
					m_writer.println("\t\tthis.msgByteBuffer.putShort(" + prefix + byteOffset + ",currValue);");
				}
				
				if (fieldType.contains("int")) {
					m_writer.println("\t\tint currValue = this.msgByteBuffer.getInt(" + prefix + byteOffset +  ");");
					m_writer.println("\t\tcurrValue = (int)(currValue & " + withoutFieldMask + ");");
					
					if (bitOffset > 0) {
						m_writer.println("\t\tvalue = (int)(value << " + bitOffset + ");");
					}
					m_writer.println("\t\tcurrValue = (int)(currValue | value);");
					m_writer.println("\t\tthis.msgByteBuffer.putInt(" + prefix + byteOffset + ",currValue);");
				}
				
				if (fieldType.contains("long")) {
					m_writer.println("\t\tlong currValue = this.msgByteBuffer.getLong(" + prefix + byteOffset +  ");");
					m_writer.println("\t\tcurrValue = (long)(currValue & " + withoutFieldMask + "L);");
					
					if (bitOffset > 0) {
						m_writer.println("\t\tvalue = (long)(value << " + bitOffset + ");");
					}
					m_writer.println("\t\tcurrValue = (long)(currValue | value);");
					m_writer.println("\t\tthis.msgByteBuffer.putLong(" + prefix + byteOffset + ",currValue);");
				}
			}
			else {
				String addIndex = "";
				if (arrFields.get(i).getArraySize() > 1) {
					addIndex = "+ (index*" + arrFields.get(i).getSize() + ")";
				}
				
				if (fieldType.equals("byte")) {
					m_writer.println("\t\tthis.msgByteBuffer.put(" + prefix + byteOffset + addIndex + ", value);");
				}
				else if (fieldType.equals("unsigned byte")) {
					// Keeps only the low 8 bits of the widened value, so 200 is stored as the byte
					// 0xC8 and reads back as 200 through the getter.
					m_writer.println("\t\tthis.msgByteBuffer.put(" + prefix + byteOffset + addIndex + ", (byte)(0xFF & value));");
				}
				else if (fieldType.equals("short")) {
					m_writer.println("\t\tthis.msgByteBuffer.putShort(" + prefix + byteOffset + addIndex + ", value);");
				}
				else if (fieldType.equals("char")) {
					m_writer.println("\t\tthis.msgByteBuffer.putChar(" + prefix + byteOffset + addIndex + ", value);");
				}
				else if (fieldType.equals("unsigned short") || fieldType.equals("unsigned char")) {
					m_writer.println("\t\tthis.msgByteBuffer.putShort(" + prefix + byteOffset + addIndex + ", (short)(0xFFFF & value));");
				}
				else if (fieldType.equals("int")) {
					m_writer.println("\t\tthis.msgByteBuffer.putInt(" + prefix + byteOffset + addIndex + ", value);");
				}
				else if (fieldType.equals("unsigned int")) {
					m_writer.println("\t\tthis.msgByteBuffer.putInt(" + prefix + byteOffset + addIndex + ", (int)(0xFFFFFFFF & value));");
				}
				else if (fieldType.equals("long")) {
					m_writer.println("\t\tthis.msgByteBuffer.putLong(" + prefix + byteOffset + addIndex + ", value);");
				}
				else if (fieldType.equals("float")) {
					m_writer.println("\t\tthis.msgByteBuffer.putFloat(" + prefix + byteOffset + addIndex + ", value);");
				}
				else if (fieldType.equals("double")) {
					m_writer.println("\t\tthis.msgByteBuffer.putDouble(" + prefix + byteOffset + addIndex + ", value);");
				}
			}	
			
			m_writer.println("\t}");
		}
	}
	
	
	/**
	 * Emits a bulk setter only for non-bit-field arrays whose type is exactly "byte" and whose
	 * size exceeds 1. It copies straight into the buffer's backing array at the field's absolute
	 * offset, so the buffer must be array-backed. It overloads set_X(int, byte), and the two
	 * coexist because their parameters differ.
	 */
	protected void createFieldsSetArrayMethod(Field field, boolean isStruct) {
		if (field.IsPrimitvieField() == false) {
			return;
		}
		
		if (field.getPrimitvieField().isBitField()) {
			return;
		}
		
		if (field.getArraySize() <= 1) {
			return;
		}
		
		if (field.getPrimitvieField().getFieldType().equals("byte") == false) {
			return;
		}
		
		m_writer.println("\t/**");
		m_writer.println("\t* This method will copy the array field: " + field.getFieldName() + " & update message byteBuffer" );	
		m_writer.println("\t* @param src           - array to copy from");
		m_writer.println("\t* @param startIndex    - start copying index ");
		m_writer.println("\t* @param numOfElements - number of elements to copy");
		m_writer.println("\t*/");
		m_writer.println("\tpublic void set_" + field.getFieldName() + "(byte[] src, int startIndex, int numOfElements) {");
		m_writer.println("\t\tSystem.arraycopy(src, startIndex, this.msgByteBuffer.array(), " + (isStruct ? "structureOffset+" : "msgOffset+") + field.getfieldByteOffset() + ", numOfElements);");
		m_writer.println("\t}");
	}
	
	
	
	
	/**
	 * Returns the Java type used to declare a field. A bit field keeps its unit type with
	 * "unsigned " removed, so "unsigned int" becomes int. Other unsigned primitives are widened
	 * through getUnsignedFieldType. Enums resolve to their enum type, and struct fields use the
	 * name of their first struct.
	 */
	protected String getFieldType(Field field) {
		String fieldType = "";
		
		if (field.IsPrimitvieField()) {
			if (field.getPrimitvieField().isBitField()) {
				fieldType = field.getPrimitvieField().getFieldType();
				if (fieldType.contains("unsigned")) {
					// The extra 1 in the substring index also drops the space after "unsigned".
					fieldType = fieldType.substring("unsigned".length()+1);
				}
				return fieldType;
			}
			
			fieldType = getPrimitiveType(field);
			if (fieldType.contains("unsigned")) {
				return getUnsignedFieldType(fieldType);
			}
			else {
				return fieldType;
			}
		}
		
		return field.getStructField().get(0).getName();
	}
	
	
	/**
	 * An enum field is stored as its enum's type, as the library stores it.
	 */
	protected String getPrimitiveType(Field field) {
		if (field.getPrimitvieField().isEnum()) {
			return field.getPrimitvieField().getEnumField().getEnumType();
		}
		return field.getPrimitvieField().getFieldType();
	}
	
	
	/**
	 * Maps each unsigned name to the next larger signed type, matching the widening in
	 * getPrefixForGetValues. Any name without a mapping comes back unchanged instead of as an
	 * empty string.
	 */
	protected String getUnsignedFieldType(String fieldType) {
	    if (fieldType.equals("unsigned byte")) {
	    	fieldType = "short";
	    }
	    else if (fieldType.equals("unsigned short") || fieldType.equals("unsigned char")) {
	    	fieldType = "int";
	    }
	    else if (fieldType.equals("unsigned int")) {
	    	fieldType = "long";
	    }
	    return fieldType;
	}
	
	
	

	
	
	protected void createGetDataMethod(ArrayList<Field> arrFields,  boolean bContainHeaderFields) {
		m_writer.println("");
		m_writer.println("  /**" );
		m_writer.println("  * Function will return the byte[] of the current message" );
	    m_writer.println("      * @return - byte[] of the message");
		m_writer.println("  */"); 
		m_writer.println("  public byte[] getData() {");
		m_writer.println("");
		m_writer.println("      // clear buffer");
		m_writer.println("      byteBufferGet.clear();");
		m_writer.println("      // update header fields");
		m_writer.println("      byteBufferGet.put(m_header.getData(), 0, m_nHeaderlength);");	
	}
	
	
	/**
	 * Builds the right-hand side of an absolute read relative to pos. Integer types are masked and
	 * cast through the type from getPrefixForGetValues. A signed byte becomes "(byte) (0xFF &
	 * bf.get(pos + 4))", which keeps its sign after the cast back. An unsigned byte gets a short
	 * cast and yields 0 to 255. An unsigned short array element becomes "(int) (0xFFFF &
	 * bf.getShort(pos + 2 + (i*2)))".
	 */
	protected String getGetTypeString(String byteBufferName, String sFieldType, int pos, String arrayIndex, int fieldSize) {
		String arrayPrefix = "";
		
		if (arrayIndex.length() > 0) {
			arrayPrefix = " + (" + arrayIndex + "*" + fieldSize +  ")";
		}
		
		String prefix = getPrefixForGetValues(sFieldType);
		String sRetType = "";
		
		if (sFieldType.equals("byte") || sFieldType.equals("unsigned byte")) {
			sRetType = "(" + prefix + ") (0xFF & " + byteBufferName + ".get(pos + " + pos + arrayPrefix + "))";
		}
		else if (sFieldType.equals("short") || sFieldType.equals("unsigned short")) {
			sRetType = "(" + prefix + ") (0xFFFF & " + byteBufferName + ".getShort(pos + " + pos + arrayPrefix + "))";
		}
		else if (sFieldType.equals("char") || sFieldType.equals("unsigned char")) {
			sRetType = "(" + prefix + ") (0xFFFF & " + byteBufferName + ".getChar(pos + " + pos + arrayPrefix + "))";
		}
		else if (sFieldType.equals("float")) {
			sRetType = byteBufferName + ".getFloat(pos + " + pos + arrayPrefix + ")";
		}
		else if (sFieldType.equals("int") || sFieldType.equals("unsigned int")) {
			sRetType = "(" + prefix + ") (0xFFFFFFFFL & " + byteBufferName + ".getInt(pos + " + pos + arrayPrefix + "))";			
		}
		else if (sFieldType.equals("double")) {
			sRetType = byteBufferName + ".getDouble(pos + " + pos + arrayPrefix + ")";
		}
		else if (sFieldType.equals("long")) {
			sRetType = byteBufferName + ".getLong(pos + " + pos + arrayPrefix + ")";
		}
		else {
			sRetType = "";
		}
		
		return sRetType;
	}
	
	
	/**
	 * Builds a relative put call. The mask and cast cut widened unsigned values back to their wire
	 * width, so an unsigned byte held as short 200 is written as (byte)(200 & 0xFF), the byte
	 * 0xC8. Floats, doubles and longs are written unchanged, and unknown types yield an empty
	 * string.
	 */
	protected String getPutTypeString(String sFieldType, String fieldName, String arrayIndex) {
		String fullFieldName = fieldName;
		
		if (arrayIndex.length() > 0) {
			fullFieldName = fieldName + "[" + arrayIndex + "]";
		}
		
		String sRetType = "";
		
		if (sFieldType.equals("byte") || sFieldType.equals("unsigned byte")) {
			sRetType = "put((byte) (" + fullFieldName + " & 0XFF))";
		}
		else if (sFieldType.equals("short") || sFieldType.equals("unsigned short")) {
			sRetType = "putShort((short) (" + fullFieldName + " & 0XFFFF))";
		}
		else if (sFieldType.equals("char") || sFieldType.equals("unsigned char")) {
			sRetType = "putChar((char) (" + fullFieldName + " & 0XFFFF))";
		}
		else if (sFieldType.equals("int") || sFieldType.equals("unsigned int")) {
			sRetType = "putInt((int) (" + fullFieldName + " & 0XFFFFFFFFL))";
		}
		else if (sFieldType.equals("float")) {
			sRetType = "putFloat(" + fullFieldName + ")";
		}
		else if (sFieldType.equals("double")) {
			sRetType = "putDouble(" + fullFieldName + ")";
		}
		else if (sFieldType.equals("long")) {
			sRetType = "putLong(" + fullFieldName + ")";
		}
		else {
			sRetType = "";
		}
		
		return sRetType;
	}
	
}
