package dradaFen;

public class FieldProperty {

	 String m_sFieldName = ""; // gps or field name - must same to xml
	 String m_sFieldType = ""; // struct or uint32 or bool...
	 /**
	  * 0 or less means a single struct, not an array (see Field.init).
	  */
	 int m_nArraySize = 0;
	int m_nBitFieldLength = 0;
	 /**
	  * Byte offset where the field starts. Struct elements are placed at this offset plus their
	  * index times the struct size.
	  */
	 int m_nByteOffset = 0;
	 int m_nBitFieldOffset = 0; // 0 - 7 , if bits then start from 0
	 int m_nFieldSize = 0; // in bytes
	 String m_sDefaultValue = "0";
	 boolean m_bPrimitvieField = false;
	 Struct struct = null;
	 String fieldDescription;
	 boolean allocateStructOrArrayGeneratedMember = true; // For arrays of struct or struct
	// enum attributes
	 boolean  m_bIsEnum = false;
	 EnumField enumField = null;
	 

}
