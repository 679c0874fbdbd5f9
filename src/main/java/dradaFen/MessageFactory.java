/*
 * Reads an XML interface description into message templates keyed by opcode and, on request,
 * drives Java source and log generation from it. readXmlSettings clears the per-file results,
 * parses the file, then runs fixed passes in order: debug flags, generation settings, enums,
 * structs, the header, incoming and outgoing messages, and finally the logs. Each later pass looks
 * up what earlier passes stored, so enums are parsed before structs, structs before the header,
 * and the header before any message. parseStruct computes the field layout through running
 * counters that all fields share and that are reset after each struct. Callers then get fresh
 * copies of the templates through createIncommingMessage, createOutgoingMessage and createHeader.
 */
package dradaFen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pelmeVel.MessagesFilesCreator;

/**
 * Holds in instance fields both the parse results (opcode maps, enum and struct maps, header
 * template) and the scratch counters of the layout pass.
 */
public class MessageFactory {
	
	/**
	 * Running byte size of the struct or message being parsed, including closed bit-field groups;
	 * reset to zero by initTempVarablesFieldsCalcluations after each struct.
	 */
	private int m_nTotalFieldsSize = 0;
	/**
	 * Byte size of the header struct, added to each message payload size to get the total message
	 * length.
	 */
	private int m_nHeaderSize = 0; 

	/**
	 * Bits already used in the open bit-field group; zero means the next bit field starts a new
	 * group.
	 */
	private int  m_nTempTotalBitFieldsLengthInBits = 0;
	/**
	 * Capacity in bits of the open bit-field group, taken as the byte size of the group's first
	 * field times 8.
	 */
	private int  m_nTempMaxBitFieldsLengthInBits = 0;
	/**
	 * Byte offset given to the current field; for a bit field it is the offset of the first byte
	 * of its group.
	 */
	private int  m_nCurrentFieldOffsetInBytes = 0;
	private boolean m_bIsLittleEdian = true;
	/**
	 * Bit position of the current bit field inside its group, or 0 for ordinary fields.
	 */
	private int m_nCurrentBitFieldOffset = 0;
    /**
     * True while a bit-field group is open and its bytes have not yet been added to
     * m_nTotalFieldsSize.
     */
    private boolean m_bStartCalulcateingBitField = false;
    /**
     * Type of the previous field; a change of type closes an open bit-field group.
     */
    private String m_sLastFieldType = "";
    /**
     * One property object reused for every parsed field, overwritten attribute by attribute for
     * each field.
     */
    private FieldProperty m_cFieldProperty = null; 
    
    /**
     * Parsed templates by opcode; a later message with the same opcode replaces the earlier one.
     */
    private Map<Integer,Message> m_mapIncommingOpcodeToMessage = null;    
    private Map<Integer, Message> m_mapOutgoingOpcodeToMessage = null;
	/**
	 * Struct name to parsed struct, including the header stored under the name "Header".
	 */
	private Map<String,Struct> mapStructsFields = null;
	private Map<String,EnumField> mapEnumsFields = null;
	
	/**
	 * Set only from the PrintEachFieldBytesOffset element; enables per-field offset printing in
	 * parseStruct.
	 */
	private boolean m_bDebugPrintEachFieldBytesOffset = false;
	/**
	 * Scratch field cleared and re-initialised from m_cFieldProperty before each addField call.
	 */
	private Field 	m_cField = new Field("");
	/**
	 * Template for createHeader, built in parseHeader with opcode -1.
	 */
	private Message msgHeader = null;
	
	//generate files parameters
	private String genrateToPath = "";
	private String generatePkgName = "";
	private boolean m_generateJavaFiles = false;
	private MessagesFilesCreator messagesFilesCreator = new MessagesFilesCreator();
	private boolean generateMessageMembers = false;
	private String abstructMessagePkgName = "";
	
	
	/**
	 * Byte offset and width of the field marked isSizeField, or -1 until such a field is parsed;
	 * the offset is relative to the struct that holds the field.
	 */
	private int sizeFieldByteOffset = -1;
	private int opcodeFieldByteOffset = -1;
	private int sizeFieldNumOfBytes = -1;
	private int opcodeFieldNumOfBytes = -1;
	private String opcodeFieldName = "";
	private String msgSizeFieldName = "";
	
	/**
	 * Same -1 convention as the size and opcode markers, for the field marked isCounterField.
	 */
	private int counterFieldByteOffset = -1;
	private int counterFieldNumOfBytes = -1;
	private String counterFieldName = "";
	
	public MessageFactory() {   
		m_cFieldProperty = new FieldProperty();      
		mapStructsFields = new HashMap<String, Struct>();    
		mapEnumsFields = new HashMap<String, EnumField>();
	    m_mapIncommingOpcodeToMessage = new HashMap<Integer, Message>();
	    m_mapOutgoingOpcodeToMessage  = new HashMap<Integer, Message>();
	}
	
	public enum MESSAGE_TYPE {
		 INCOMING_MESSAGE,
		 OUTGOING_MESSAGE,
		 UNKOWN_MESSAGE_TYPE,
	}
	
	public enum ICD_ENDIAN {
		LITTLE_ENDIAN,
		BIT_ENDIAN,
	}
		
	public String getOpcodeFieldName() {
		return opcodeFieldName;
	}
    
	public String getMessageSizeFieldName() {
		return msgSizeFieldName;
	}
		
	public Map<String,EnumField> getEnums() {
		return mapEnumsFields;
	}
	
	public String getMessageCounterFieldName() {
		return counterFieldName;
	}  
	
	public int getCounterFieldNumOfBytes() {
		return counterFieldNumOfBytes;
	}  
	
	public int getCounterFieldByteOffset() {
		return counterFieldByteOffset;
	}    
	
	public ICD_ENDIAN getIcdEndian() {
		if (m_bIsLittleEdian) {
			return ICD_ENDIAN.LITTLE_ENDIAN;
		}
		return ICD_ENDIAN.BIT_ENDIAN;
	}
	
	public Map<Integer,Message> getMapIncommingOpcodeToMessage() {
		return m_mapIncommingOpcodeToMessage;
	}
	
	public Map<Integer,Message> getMapOutgoingOpcodeToMessageProperties() {
		return m_mapOutgoingOpcodeToMessage;
	}

	/**
	 * Returns a new Message copied from the stored template, or prints a notice and returns null
	 * when the opcode is unknown.
	 */
	public Message createIncommingMessage(int nMessageOpcode) {
		if(m_mapIncommingOpcodeToMessage.containsKey(nMessageOpcode)) {
			Message srcMsg = m_mapIncommingOpcodeToMessage.get(nMessageOpcode);
			return new Message(srcMsg);
		}
		System.out.print("\nCant create: " + nMessageOpcode + " incomming message - no such message");
		return null;
	}
	
	/**
	 * Unlike the incoming case, the copy is reset with restoreToDefaultValue before it is
	 * returned.
	 */
	public Message createOutgoingMessage(int nMessageOpcode) {
		if(m_mapOutgoingOpcodeToMessage.containsKey(nMessageOpcode)) {
			Message srcMsg = m_mapOutgoingOpcodeToMessage.get(nMessageOpcode);
			Message cMessage = new Message(srcMsg);
			cMessage.restoreToDefaultValue();
			return cMessage;
		}
		System.out.print("\nCant create: " + nMessageOpcode + " outgoing message - no such message");
		return null;
	}

	/**
	 * Setting the flag before parsing makes parseGenerateJaveFiles keep these arguments instead of
	 * the GenerateFiles element, as long as both package name and path are non-empty; the flag is
	 * cleared again afterwards.
	 */
	public boolean generateJavaFiles(String icdFilePath, 
									 String generatePkgName, 
									 String genrateToPath,
									 boolean generateMessageMembers,
									 String abstructMessagePkgName) {
		m_generateJavaFiles = true;
		this.generatePkgName = generatePkgName;
		this.genrateToPath = genrateToPath;
		this.generateMessageMembers = generateMessageMembers;
		this.abstructMessagePkgName = abstructMessagePkgName;
		boolean ret = readXmlSettings(icdFilePath);
		m_generateJavaFiles = false;
		return ret;
	}
    
	public boolean readXmlSettings (String sPath) {
		
		// The enum map is not cleared, so enums from earlier calls stay and same-named ones are
		// replaced. The value -1 marks that no size, opcode or counter field was found.
		mapStructsFields.clear();
		m_mapIncommingOpcodeToMessage.clear();
		m_mapOutgoingOpcodeToMessage.clear();
		m_bIsLittleEdian = true;
		sizeFieldByteOffset = -1;
		sizeFieldNumOfBytes = -1;
		opcodeFieldByteOffset = -1;
		opcodeFieldNumOfBytes = -1;
		counterFieldByteOffset = -1;
		counterFieldNumOfBytes = -1;
		opcodeFieldName = "";
		msgSizeFieldName = "";
		counterFieldName = "";
		
		// The reset above runs first, so a null path still leaves the factory with empty message
		// maps.
		if (sPath == null) {
			return false;
		}		
		try {
		    File fXmlFile = new File(sPath);
		    // canRead is false for a missing file as well as an unreadable one.
		    if (!fXmlFile.canRead()) {
		    	System.out.println("\nCant read file: " + sPath);
		    	return false;
		    }
		    
		    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		    // do not resolve external entities from the ICD file
		    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    dbFactory.setExpandEntityReferences(false);
		    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		    Document doc = dBuilder.parse(fXmlFile);		    		    
		    // normalize merges adjacent text nodes so later attribute and element lookups see a
		    // tidy tree.
		    doc.getDocumentElement().normalize();
		    parseDebugInformation(doc);
		    parseGenerateJaveFiles(doc);
		    parseAllEnums(doc);
		    parseAllStructs(doc); 
		    parseHeader(doc);		    
		    parseMessages(doc,"Incoming",MESSAGE_TYPE.INCOMING_MESSAGE);
		    parseMessages(doc,"Outgoing",MESSAGE_TYPE.OUTGOING_MESSAGE);		    
		    createGeneratedLogsFiles();
		    return true;
		    } catch (Exception e) {
		    	System.out.println("\nError Parsing XML: " + sPath);
		    }
		 return false;   
	}
	
	/**
	 * Collects every Enum element anywhere in the document; a later enum with the same name
	 * replaces the earlier one.
	 */
	private void parseAllEnums(Document doc) {
		NodeList entries = doc.getElementsByTagName("Enum");
        int num = entries.getLength();
        for (int fieldsCounter = 0; fieldsCounter < num; fieldsCounter++) {
            Element element = (Element) entries.item(fieldsCounter);
            if(element != null) {
            	EnumField enumField = new EnumField();
            	parseEnum(element,enumField);
            	mapEnumsFields.put(enumField.getEnumName(),enumField);
            }
        }		
	}
	
	/**
	 * The enum type is lowercased so it can be sized like a primitive in getFieldSize.
	 */
	private void parseEnum(Element enumElement, EnumField enumField) {
		 String enumName = enumElement.getAttribute("name");
		 String enumType = enumElement.getAttribute("type").toLowerCase();
		 enumField.init(enumName,enumType);
		 
		 NodeList entries = enumElement.getElementsByTagName("Field");
	     int num = entries.getLength();
	     for (int fieldsCounter = 0; fieldsCounter < num; fieldsCounter++) {
	            Element element = (Element) entries.item(fieldsCounter);
	            String description = element.getAttribute("name");
	            // Values are parsed as decimal only; a hex value such as one starting with 0x
	            // throws and aborts the whole parse.
	            int value =  Integer.parseInt(element.getAttribute("value"));
	            enumField.createHashValue(description, value);
	     } 		    
	}
	
	/**
	 * Writes three logs into the generation path only when generation is on: struct names, message
	 * names, and a summary of opcodes with the ICD endian and marker offsets, where -1 means no
	 * such field was marked.
	 */
	private void createGeneratedLogsFiles() {
		if (m_generateJavaFiles){
			try {
				String fileName = genrateToPath + "/_generatedSturctures.log";
				PrintWriter writer = new PrintWriter(fileName, "UTF-8");
				// Map iteration order is not fixed, so the listed names follow HashMap order
				// rather than file order.
				Iterator it = mapStructsFields.entrySet().iterator();
				while(it.hasNext()) {				
				    Map.Entry pair = (Map.Entry)it.next();
				    Struct struct = (Struct) pair.getValue();
				    writer.print(struct.getName() + "\n");			
				}
				writer.close();
			} catch (FileNotFoundException e) {
				System.out.print("\n[ERROR]Cant create log file: " + genrateToPath); 
			} catch (UnsupportedEncodingException e) {
				System.out.print("\n[ERROR]Cant create log file: " + genrateToPath); 
			}	
			
			try {
				String fileName = genrateToPath + "/_generatedMessages.log";
				PrintWriter writer = new PrintWriter(fileName, "UTF-8");
			    Iterator it = m_mapIncommingOpcodeToMessage.entrySet().iterator();
			    while(it.hasNext()) {				
				    Map.Entry pair = (Map.Entry)it.next();
				    Message msg = (Message) pair.getValue();
				    writer.print(msg.getName() + "\n");			
				}			
				it = m_mapOutgoingOpcodeToMessage.entrySet().iterator();
				while(it.hasNext()) {				
				    Map.Entry pair = (Map.Entry)it.next();
				    Message msg = (Message) pair.getValue();
				    writer.print(msg.getName() + "\n");			
				}				
				writer.close();
			} catch (FileNotFoundException e) {
				System.out.print("\n[ERROR]Cant create log file: " + genrateToPath); 
			} catch (UnsupportedEncodingException e) {
				System.out.print("\n[ERROR]Cant create log file: " + genrateToPath); 
			}					
			
			try {
				String fileName = genrateToPath + "/_generatedInfo.log";
				PrintWriter writer = new PrintWriter(fileName, "UTF-8");
			    Iterator it = m_mapIncommingOpcodeToMessage.entrySet().iterator();
			    writer.print("Incoming Messages\n");
			    while(it.hasNext()) {				
				    Map.Entry pair = (Map.Entry)it.next();
				    Message msg = (Message) pair.getValue();
				    writer.print(msg.getMessageOpcode() + " , " + msg.getName() + "\n");			
				}			
				it = m_mapOutgoingOpcodeToMessage.entrySet().iterator();
				writer.print("\nOutgoing Messages\n");
				while(it.hasNext()) {				
				    Map.Entry pair = (Map.Entry)it.next();
				    Message msg = (Message) pair.getValue();
				    writer.print(msg.getMessageOpcode() + " , " + msg.getName() + "\n");			
				}				
				
				writer.print("\nICD Properties\n");
				if (m_bIsLittleEdian) {
					writer.print("Endain = LITTLE\n");
				} else {
					writer.print("Endain = BIG\n");
				}
				writer.print("OpcodeFieldByteOffset = " + getOpcodeFieldByteOffset() + "\n");
				writer.print("OpcodeFieldSizeInBytes = " + getOpcodeFieldNumOfBytes() + "\n"); 	
				
				writer.print("sizeFieldByteOffset = " + getSizeFieldByteOffset() + "\n");
				writer.print("sizeFieldSizeInBytes = " + getSizeFieldNumOfBytes() + "\n");

				
				writer.print("CounterFieldByteOffset = " +getCounterFieldByteOffset() + "\n");
				writer.print("CounterFieldSizeInBytes = " + getCounterFieldNumOfBytes() + "\n");
				
				
				
				writer.close();
			} catch (FileNotFoundException e) {
				System.out.print("\n[ERROR]Cant create log file: " + genrateToPath); 
			} catch (UnsupportedEncodingException e) {
				System.out.print("\n[ERROR]Cant create log file: " + genrateToPath); 
			}	
			
		}	
	}
	
	/**
	 * Only the first element of each name is used, and the byte-offset flag is read only when a
	 * PrintEachGeneratedMessage element is also present.
	 */
	private void parseDebugInformation(Document doc) {
	    NodeList nList = doc.getElementsByTagName("PrintEachGeneratedMessage");
	    if (nList == null) {
	    	return;
	    }
		Node nNode = nList.item(0);
		if (nNode == null) {
			return;
		}
		
		nList = doc.getElementsByTagName("PrintEachFieldBytesOffset");
	    if (nList == null) {
	    	return;
	    }
		nNode = nList.item(0);		
		if (nNode == null) {
			return;
		}
		if (nNode.getNodeType() == Node.ELEMENT_NODE) {			
	        Element eElement = (Element) nNode;
	        String sDebugPrint  =  eElement.getAttribute("print");
	        // The test matches substrings, so print="yes" or print="1" enable printing; the method
	        // only sets the flag and never resets it.
	        if (sDebugPrint.contains("yes") || sDebugPrint.contains("YES") || sDebugPrint.contains("1") || sDebugPrint.contains("true") || sDebugPrint.contains("TRUE")) {
	        	m_bDebugPrintEachFieldBytesOffset = true;
	        }
		}
	}

	/**
	 * Decides the generation flag, package and output path from the first GenerateFiles element
	 * unless generateJavaFiles already supplied both strings.
	 */
	private void parseGenerateJaveFiles(Document doc) {
	    NodeList nList = doc.getElementsByTagName("GenerateFiles");
	    if (m_generateJavaFiles && generatePkgName.length() > 0 && genrateToPath.length() > 0) {
	    	return;
	    }
	    
	    if (nList == null) {
	    	generatePkgName = "";
	    	genrateToPath = ".";
	    	return;
	    }
		// Without a GenerateFiles element the current package and path are kept unchanged.
		Node nNode = nList.item(0);
		if (nNode == null) {
			return;
		}

		if (nNode.getNodeType() == Node.ELEMENT_NODE) {			
	        Element eElement = (Element) nNode;            
	        if (eElement != null) {
	            String sGenerateJavaFiles  =  eElement.getAttribute("generate");
	            if (sGenerateJavaFiles.contains("yes") || sGenerateJavaFiles.contains("YES") || sGenerateJavaFiles.contains("1") || sGenerateJavaFiles.contains("true") || sGenerateJavaFiles.contains("TRUE")) {
	            	m_generateJavaFiles = true;
	            }
	        }
	        // Package and path are read even when generation is not enabled; an absent attribute
	        // gives an empty string.
	        generatePkgName = eElement.getAttribute("packageName");
	        genrateToPath   = eElement.getAttribute("genrateToPath");
		}
	}

	/**
	 * Only the first element named by sType is searched, and each Message element beneath it at
	 * any depth becomes one template; a missing section adds nothing.
	 */
	private void parseMessages(Document doc, String sType, MESSAGE_TYPE msgType) {
		NodeList nList = doc.getElementsByTagName(sType);
		Node nHeaderNode = nList.item(0);
        Element eHeaderElement = (Element) nHeaderNode;
        if (eHeaderElement != null) {
        	 NodeList entries = eHeaderElement.getElementsByTagName("Message");
             int num = entries.getLength();
             for (int fieldsCounter = 0; fieldsCounter < num; fieldsCounter++) {
                 Element element = (Element) entries.item(fieldsCounter);
                 if(element != null) {
                  parseMessages(element,msgType);
                 }
             }
             return;
        }
	}
	
    /**
     * Structs are parsed in document order and stored after parsing, so a struct can only use
     * struct types defined earlier in the file.
     */
    private void parseAllStructs(Document doc) {       
    	NodeList entries = doc.getElementsByTagName("Struct");
        int num = entries.getLength();
        for (int fieldsCounter = 0; fieldsCounter < num; fieldsCounter++) {
            Element element = (Element) entries.item(fieldsCounter);
            if(element != null) {
            	// A missing size attribute makes parseInt throw and aborts the parse; a size of
            	// zero or less turns off the size check below.
            	int nUserStructeredSize = Integer.parseInt(element.getAttribute("size"));
                Struct struct = new Struct(null);
                int nCalcStructedSize = parseStruct(element,struct, false); 
                mapStructsFields.put(struct.getName(),struct);
                if (nUserStructeredSize != nCalcStructedSize && nUserStructeredSize > 0) {
                	System.out.print("\nWarnning: calc struct size: " + nCalcStructedSize + " and not as user define: " + nUserStructeredSize);
                }
            }
        }
    }
    
    public int getSizeFieldByteOffset() { return sizeFieldByteOffset;}
	public int getSizeFieldNumOfBytes(){ return sizeFieldNumOfBytes;}
	public int getOpcodeFieldByteOffset() { return opcodeFieldByteOffset;}
	public int getOpcodeFieldNumOfBytes(){ return opcodeFieldNumOfBytes;}
   	
	 /**
	  * Reads each Field descendant into m_cFieldProperty, lays it out through
	  * addFieldToMessageSizeCalculation, records size, opcode and counter markers, and appends it
	  * to the target; returns the byte size and resets the shared counters.
	  */
	 private int  parseStruct(Element eStructedredElement, GenericMessageStructure generalMsgStruct, boolean isHeader) {

		    String name = eStructedredElement.getAttribute("name");
		    if (isHeader) {
		    	name = "Header";//this is always the name
		    }
		    generalMsgStruct.setName(name);
	        NodeList entries = eStructedredElement.getElementsByTagName("Field");
	        int num = entries.getLength();
	        for (int fieldsCounter = 0; fieldsCounter < num; fieldsCounter++) {
	            Element element = (Element) entries.item(fieldsCounter);
	            m_cFieldProperty.m_sFieldName = element.getAttribute("name");
	            m_cFieldProperty.m_sFieldType = element.getAttribute("type");
	            if(element.hasAttribute("array")) {
	            	// Array sizes are decimal; a missing attribute means a plain field.
	            	m_cFieldProperty.m_nArraySize = Integer.parseInt(element.getAttribute("array"));
	            } else{
	            	m_cFieldProperty.m_nArraySize = 0;
	            }  

	            if(element.hasAttribute("bitField")) {
	            	m_cFieldProperty.m_nBitFieldLength = Integer.parseInt(element.getAttribute("bitField"));
	            } else{
	            	m_cFieldProperty.m_nBitFieldLength = 0;
	            }
	            if (m_cFieldProperty.m_nBitFieldLength > 0 && m_cFieldProperty.m_nArraySize > 0) {
	            	System.out.println("\n[ERROR] Field: " + m_cFieldProperty.m_sFieldName + " Has defined as bitField and Array");
	            }

	            m_cFieldProperty.m_bPrimitvieField = isPrimitive (m_cFieldProperty.m_sFieldType);
	            // An enum-typed field counts as primitive, but keeps its type name unlowered so
	            // the enum lookup still matches.
	            m_cFieldProperty.m_bIsEnum = mapEnumsFields.containsKey(m_cFieldProperty.m_sFieldType);
	            if (m_cFieldProperty.m_bIsEnum) {
	            	m_cFieldProperty.enumField = mapEnumsFields.get(m_cFieldProperty.m_sFieldType);
	            	m_cFieldProperty.m_bPrimitvieField = true;
	            }
	            if (m_cFieldProperty.m_bPrimitvieField && m_cFieldProperty.m_bIsEnum == false) {
	            	m_cFieldProperty.m_sFieldType = m_cFieldProperty.m_sFieldType.toLowerCase();
	            } 
	            // Size is computed before the full-size check below, so the check compares against
	            // the real byte width.
	            m_cFieldProperty.m_nFieldSize = getFieldSize(m_cFieldProperty);
	            
	            if (m_cFieldProperty.m_bPrimitvieField && m_cFieldProperty.m_nBitFieldLength > 0) {
	            	// A bit field that fills its whole type is treated as an ordinary field; for
	            	// example an int with bitField 32 has size 4, equal to 32/8, so its bit length
	            	// is cleared.
	            	if (m_cFieldProperty.m_nFieldSize == m_cFieldProperty.m_nBitFieldLength/8 && m_cFieldProperty.m_nBitFieldLength%8 == 0) {
	            		System.out.println("\n[INFO] Field: " + m_cFieldProperty.m_sFieldName + " Has defined as bitField with full size");
	            		m_cFieldProperty.m_nBitFieldLength = 0;
	            	}            	
	            }
	            m_cFieldProperty.fieldDescription = element.getAttribute("description");
	            if(element.hasAttribute("allocate")) {
	            	// parseBoolean is true only for "true" in any case, so any other value
	            	// disables allocation; a missing attribute enables it.
	            	if(Boolean.parseBoolean(element.getAttribute("allocate"))) {
	            		m_cFieldProperty.allocateStructOrArrayGeneratedMember = true;
	            	} else{
	            		m_cFieldProperty.allocateStructOrArrayGeneratedMember = false;
	            	}
	            } else{
	            	m_cFieldProperty.allocateStructOrArrayGeneratedMember = true;
	            }
	          
	            if (m_cFieldProperty.m_bPrimitvieField == false && m_cFieldProperty.m_bIsEnum == false) {
	            	// A struct type not yet in the map leaves struct null, and its size from
	            	// getFieldSize is 0.
	            	m_cFieldProperty.struct = mapStructsFields.get(m_cFieldProperty.m_sFieldType);
	            	if (m_cFieldProperty.struct == null) {
	            		System.out.print("\n[ERROR] Unkown struct: " + m_cFieldProperty.m_sFieldType);
	            	}
	            }

	            if(element.hasAttribute("default")) {
	            	m_cFieldProperty.m_sDefaultValue = element.getAttribute("default");
	            } else{
	            	m_cFieldProperty.m_sDefaultValue = "0";
	            } 

	            
	            // Layout must run before the offsets are copied, since it sets
	            // m_nCurrentFieldOffsetInBytes and m_nCurrentBitFieldOffset for this field.
	            addFieldToMessageSizeCalculation(m_cFieldProperty);
	            
	            m_cFieldProperty.m_nByteOffset = m_nCurrentFieldOffsetInBytes;
	            m_cFieldProperty.m_nBitFieldOffset = m_nCurrentBitFieldOffset; 
	            
	            // If several fields carry the same marker, the last one parsed wins, including
	            // fields inside messages parsed after the header.
	            if (element.hasAttribute("isSizeField") == true && Boolean.parseBoolean(element.getAttribute("isSizeField")) == true) {
	                sizeFieldByteOffset = calcFieldOffsetProperty();
	                sizeFieldNumOfBytes = calcFieldSizeProperty();
	                msgSizeFieldName = m_cFieldProperty.m_sFieldName;
	            }
	            
	            if (element.hasAttribute("isOpcodeField") == true && Boolean.parseBoolean(element.getAttribute("isOpcodeField")) == true) {
	                opcodeFieldByteOffset = calcFieldOffsetProperty();
	                opcodeFieldNumOfBytes = calcFieldSizeProperty();
	                opcodeFieldName = m_cFieldProperty.m_sFieldName;
	            }
	            
				if (element.hasAttribute("isCounterField") == true
						&& Boolean.parseBoolean(element.getAttribute("isCounterField")) == true) {
					counterFieldByteOffset = calcFieldOffsetProperty();
					counterFieldNumOfBytes = calcFieldSizeProperty();
					counterFieldName = m_cFieldProperty.m_sFieldName;
				}
	            
	            m_cField.clear();
	            m_cField.init(m_cFieldProperty);
	            if(m_bDebugPrintEachFieldBytesOffset) {
		            System.out.print("\n [Struct: " + name + "] " + m_cFieldProperty.m_sFieldName + " byte offset = " + m_nCurrentFieldOffsetInBytes + " bit offset = " + m_nCurrentBitFieldOffset);
	            }

	            generalMsgStruct.addField(m_cField);	  
	            
	        }
	        
	        // A bit-field group still open after the last field is closed by adding the byte size
	        // of that last field.
	        if (m_bStartCalulcateingBitField) {
	        	m_nTotalFieldsSize+=getFieldSize(m_cFieldProperty);
	        }
	        
	        int nCalcStructedSize = m_nTotalFieldsSize;
	        // Reading the size before the reset is required, since the reset zeroes
	        // m_nTotalFieldsSize.
	        initTempVarablesFieldsCalcluations();
	        generalMsgStruct.setSize(nCalcStructedSize);
	        return nCalcStructedSize; 
	}
	 
	 
	 
	/**
	 * Returns the byte holding a field; for example a bit field at byte offset 4 with bit offset 8
	 * gives 4 + 8/8 = 5.
	 */
	private int calcFieldOffsetProperty() {
		int offset = m_cFieldProperty.m_nByteOffset;
		if(m_cFieldProperty.m_nBitFieldLength > 0) {
			offset += (m_cFieldProperty.m_nBitFieldOffset/8);  
		}
		return offset;
	}

	/**
	 * Returns the width in whole bytes; a 16-bit bit field gives 2, while a 4-bit one gives 0
	 * because of integer division.
	 */
	private int calcFieldSizeProperty() {
		int size = m_cFieldProperty.m_nFieldSize;
		if(m_cFieldProperty.m_nBitFieldLength > 0) {
			size = m_cFieldProperty.m_nBitFieldLength/8;  
		}
		return size;
	}
	
	/**
	 * Only the first Header element is used; without one getAttribute is called on null and
	 * readXmlSettings returns false.
	 */
	private void parseHeader(Document doc) {
	    NodeList nList = doc.getElementsByTagName("Header");
		Node nHeaderNode = nList.item(0);
        Element eHeaderElement = (Element) nHeaderNode;
        
        // Only an endian attribute containing "BIG" switches to big-endian. Any other value leaves
        // the file little-endian.
        String sEdian = eHeaderElement.getAttribute("endian");
        // The test is a case-sensitive substring match, so "big" stays little-endian.
        if (sEdian.contains("BIG")) {
        	m_bIsLittleEdian = false;
        }   
        Struct struct = new Struct(null);
        // The header is stored as a struct so messages can be seeded from it, and its size becomes
        // m_nHeaderSize for every message.
        m_nHeaderSize = parseStruct(eHeaderElement, struct, true);
        mapStructsFields.put("Header",struct);

        msgHeader = new Message(mapStructsFields.get("Header"));
        msgHeader.setName("Header");
        msgHeader.setMesssageOpode(-1);
        
        msgHeader.updateMessageParameters(m_nHeaderSize, m_bIsLittleEdian, MESSAGE_TYPE.UNKOWN_MESSAGE_TYPE);
        // Struct source files are generated here, after all structs and the header are known but
        // before any message.
        if (m_generateJavaFiles) {
        	messagesFilesCreator.createJavaStructsFiles(genrateToPath, generatePkgName, mapStructsFields, msgHeader.isLittleEndain(), msgHeader.getName(), generateMessageMembers);
        	messagesFilesCreator.createJavaFilesMessage(msgHeader,true,genrateToPath,generatePkgName,mapStructsFields,msgHeader.getName(),generateMessageMembers,abstructMessagePkgName);
        }
	}
	
	/**
	 * Returns a copy so callers cannot change the stored template; this needs a successful
	 * readXmlSettings first.
	 */
	public Message createHeader() {
		return new Message(msgHeader);
	}
	
	/**
	 * Compares case-insensitively against a fixed list of thirteen type names; enum names are
	 * handled separately in parseStruct.
	 */
	private boolean isPrimitive(String fieldType) {
		boolean primitive = false;
		if (fieldType.compareToIgnoreCase("byte") == 0 ||
			fieldType.compareToIgnoreCase("unsigned byte") == 0 ||
		    fieldType.compareToIgnoreCase("char") == 0 ||
			fieldType.compareToIgnoreCase("unsigned char") == 0 ||
			fieldType.compareToIgnoreCase("short") == 0 ||
			fieldType.compareToIgnoreCase("unsigned short") == 0 ||			
			fieldType.compareToIgnoreCase("int") == 0 ||
			fieldType.compareToIgnoreCase("unsigned int") == 0 ||  
			fieldType.compareToIgnoreCase("float") == 0 ||
			fieldType.compareToIgnoreCase("unsigned float") == 0 ||
			fieldType.compareToIgnoreCase("double") == 0 ||
			fieldType.compareToIgnoreCase("long") == 0 ||
			fieldType.compareToIgnoreCase("unsigned long") == 0) {
			primitive = true;
		}	
		return primitive;
	}
	
	/**
	 * Handles hex and decimal text; for example "0x1A" is parsed from "1A" in base 16 giving 26,
	 * and "26" gives 26.
	 */
	private int convertStringNumToInt(String sNum) {
		int nNum = 0;
		if (sNum.contains("0x")) {
			String sHexNum = sNum.substring(2);
			nNum = Integer.parseInt(sHexNum,16);
		} else {
			nNum = Integer.parseInt(sNum);
		}
		return nNum;
	}
	
	/**
	 * Payload layout starts from offset 0, so field offsets in a message are relative to the
	 * payload rather than the full frame.
	 */
	private void parseMessages(Element elementMsg, MESSAGE_TYPE msgType) { 
		m_nCurrentFieldOffsetInBytes = 0;

		// The size attribute is required; zero or less disables the size warning below.
		int nUserPayloadSize = Integer.parseInt(elementMsg.getAttribute("size"));
		String sOpcode  = elementMsg.getAttribute("opcode");
		String name = elementMsg.getAttribute("name");
		

		int nMessageOpcode = convertStringNumToInt(sOpcode);

		Message msg = new Message(mapStructsFields.get("Header"));
		msg.setName(name);
		msg.setMesssageOpode(nMessageOpcode);
		int nPayloadSize = parseStruct(elementMsg,msg, false);

        if (nUserPayloadSize != nPayloadSize && nUserPayloadSize > 0) {
        	System.out.print("\nWarnning: (msg opcode: " + nMessageOpcode + ") calc payload size: " + nPayloadSize + " and not as user define: " + nUserPayloadSize);
        }
		
		// Example: a header of 8 bytes and a payload of 12 bytes gives a total length of 20.
		int nTotalMsgLength = m_nHeaderSize + nPayloadSize;
		
		msg.updateMessageParameters(nTotalMsgLength, m_bIsLittleEdian,msgType);
		// Anything not incoming goes to the outgoing map.
		if (MESSAGE_TYPE.INCOMING_MESSAGE == msgType) {
			m_mapIncommingOpcodeToMessage.put(msg.getMessageOpcode(), msg);
		} else {
			m_mapOutgoingOpcodeToMessage.put(msg.getMessageOpcode(), msg);
		}
		if (m_generateJavaFiles) {
			messagesFilesCreator.createJavaFilesMessage(msg,false,genrateToPath,generatePkgName,mapStructsFields,msgHeader.getName(),generateMessageMembers,abstructMessagePkgName);
		}
	}
	
	/**
	 * Clears the per-struct layout counters; m_nCurrentFieldOffsetInBytes is not cleared here
	 * because each field sets it before use.
	 */
	private void initTempVarablesFieldsCalcluations() {
		m_nTotalFieldsSize = 0;
		m_nTempMaxBitFieldsLengthInBits = 0;
        m_nTempTotalBitFieldsLengthInBits = 0;
        m_sLastFieldType = "";
        m_bStartCalulcateingBitField = false;
        m_nCurrentBitFieldOffset = 0;
	}
	
	/**
	 * Closes any open bit-field group when needed, then places the field: ordinary fields at the
	 * running size, bit fields packed into groups as wide as their first field's type.
	 */
	private void addFieldToMessageSizeCalculation(FieldProperty cFieldProperty) {
		//finish bits fields
        if (m_bStartCalulcateingBitField && 
        	!cFieldProperty.m_sFieldType.equals(m_sLastFieldType)) {
    		m_bStartCalulcateingBitField = false;
    		m_nTotalFieldsSize += m_nTempMaxBitFieldsLengthInBits/8;
    		m_nTempTotalBitFieldsLengthInBits = 0;
        } else if (m_bStartCalulcateingBitField && cFieldProperty.m_nBitFieldLength <= 0) {
        	m_bStartCalulcateingBitField = false;
    		m_nTotalFieldsSize += m_nTempMaxBitFieldsLengthInBits/8;    
        } else if (m_bStartCalulcateingBitField && 
        		  (m_nTempMaxBitFieldsLengthInBits) < (cFieldProperty.m_nBitFieldLength + m_nTempTotalBitFieldsLengthInBits)) {
        	m_nTotalFieldsSize += m_nTempMaxBitFieldsLengthInBits/8;    
    		m_nTempTotalBitFieldsLengthInBits = 0;
        }
        m_sLastFieldType = cFieldProperty.m_sFieldType;
        int nFieldSize = getFieldSize(cFieldProperty);   
        
		// Trace for unsigned short fields of 4, 4 and 8 bits: the first opens a 16-bit group at
		// bit 0, the second lands at bit 4, the third at bit 8 fills 16 bits, so 2 bytes are added
		// and the group closes.
		if (cFieldProperty.m_nBitFieldLength > 0) {//bit fields - determine the size of the field andthe bit filed offset
			m_bStartCalulcateingBitField = true;			
			if (m_nTempTotalBitFieldsLengthInBits == 0) {
				m_nTempMaxBitFieldsLengthInBits = nFieldSize*8;
				// The group's byte offset is taken from the running size when the group opens and
				// kept for its later members.
				m_nCurrentFieldOffsetInBytes = m_nTotalFieldsSize;
				m_nCurrentBitFieldOffset = 0;
			} else {
				m_nCurrentBitFieldOffset = m_nTempTotalBitFieldsLengthInBits;
			}
			m_nTempTotalBitFieldsLengthInBits+=cFieldProperty.m_nBitFieldLength;
			if (m_nTempMaxBitFieldsLengthInBits == m_nTempTotalBitFieldsLengthInBits) {
				m_nTempTotalBitFieldsLengthInBits = 0;
	            m_nTotalFieldsSize+=nFieldSize;
	            m_bStartCalulcateingBitField = false;
			}
		} else {			
			m_nCurrentFieldOffsetInBytes = m_nTotalFieldsSize;
			m_nTotalFieldsSize+=nFieldSize;
			m_bStartCalulcateingBitField = false;
			m_nTempTotalBitFieldsLengthInBits = 0;
			m_nCurrentBitFieldOffset = 0;
		}
	}
	
	/**
	 * Returns the byte size of a field's type times its array length, using the enum's underlying
	 * type for enum fields and the parsed struct size for struct types.
	 */
	private int  getFieldSize(FieldProperty cFieldProperty) {
		// An array longer than one that is also a bit field is reported and sized 0.
		if (1 < cFieldProperty.m_nArraySize && cFieldProperty.m_nBitFieldLength > 0){
			System.out.print("\nError Field: " + cFieldProperty.m_sFieldName + " Array And BitField");
			return 0;
		}
		
		//override other types by enum
		String type = cFieldProperty.m_sFieldType;
		if (cFieldProperty.m_bIsEnum) {
			type = mapEnumsFields.get(cFieldProperty.m_sFieldType).getEnumType();
		}
		
		int nSize = 0;		
		switch (Tools.getFieldType(type)) {
			case BYTE : 		  
			case UNSIGNED_BYTE : 
				nSize = 1;
				break;
			// Char types are counted as 2 bytes, the same as short.
			case CHAR : 		  
			case UNSIGNED_CHAR :
			case SHORT : 		  
			case UNSIGNED_SHORT : 
				nSize = 2;
				break;
			case INT : 		  
			case UNSIGNED_INT :
			case FLOAT : 		  
			case UNSIGNED_FLOAT : 
				nSize = 4;
				break;
			case LONG : 		  
			case UNSIGNED_LONG :
			case DOUBLE : 
				nSize = 8;
				break;
			default :
 			   	// Unknown type names print an error and give size 0, which then shifts every later
 			   	// offset.
 			   	if (mapStructsFields.containsKey(cFieldProperty.m_sFieldType)) {
 			   		nSize = mapStructsFields.get(cFieldProperty.m_sFieldType).getSize();
 			   	} else {
 			   		System.out.print("\nError: no such field type: " + cFieldProperty.m_sFieldType);
 			   	}
				break;
 			}
		
		// For example an int array of 5 gives 4 * 5 = 20 bytes; an array size of 0 means a single
		// element.
		if (cFieldProperty.m_nArraySize > 0 ) {
			nSize*= cFieldProperty.m_nArraySize;
		}
		return nSize;
	}
}
