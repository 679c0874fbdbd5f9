/*
 * Maps the type strings used in field definitions to the FieldType constants that PrimitiveField
 * switches on.
 */
package dradaFen;

public class Tools {
    
	public enum FieldType	{
		BYTE,
		UNSIGNED_BYTE,
		CHAR,
		UNSIGNED_CHAR,
		SHORT,
		UNSIGNED_SHORT,
		INT,
		UNSIGNED_INT,
		FLOAT,
		UNSIGNED_FLOAT,
		LONG,
		UNSIGNED_LONG,
		DOUBLE,
		INVALID
	}

	/**
	 * Matching is exact and case-sensitive, so a string such as "Int" returns INVALID, which
	 * callers route to their default error branch. A null argument throws NullPointerException on
	 * equals.
	 */
	static public FieldType getFieldType(String sFieldType){
		if (sFieldType.equals("byte"))	{
			return FieldType.BYTE;
		}
		if (sFieldType.equals("unsigned byte"))	{
			return FieldType.UNSIGNED_BYTE;
		}
		if (sFieldType.equals("char"))	{
			return FieldType.CHAR;
		}
		if (sFieldType.equals("unsigned char"))	{
			return FieldType.UNSIGNED_CHAR;
		}
		if (sFieldType.equals("short"))	{
			return FieldType.SHORT;
		}
		if (sFieldType.equals("unsigned short"))	{
			return FieldType.UNSIGNED_SHORT;
		}
		if (sFieldType.equals("int"))	{
			return FieldType.INT;
		}
		if (sFieldType.equals("unsigned int"))	{
			return FieldType.UNSIGNED_INT;
		}
		if (sFieldType.equals("float"))	{
			return FieldType.FLOAT;
		}
		if (sFieldType.equals("unsigned float"))	{
			return FieldType.UNSIGNED_FLOAT;
		}
		if (sFieldType.equals("long"))	{
			return FieldType.LONG;
		}
		if (sFieldType.equals("double"))	{
			return FieldType.DOUBLE;
		}
		return FieldType.INVALID;
	}

}
