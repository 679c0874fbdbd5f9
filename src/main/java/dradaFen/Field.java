/*
 * A named message member that is either a single primitive value or a list of Struct copies
 * standing for a struct or struct array, chosen by isPrimitvieField. Nearly every method branches
 * on that flag and forwards to the PrimitiveField or to each Struct, so offsets, buffers, printing
 * and defaults recurse down the tree. Construction lays struct copies out one after another, and
 * setByteBuffer later attaches the owning message's buffer to every leaf.
 */
package dradaFen;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Field {
	protected PrimitiveField primitvieField;
	protected ArrayList<Struct> arrStructField;
	protected String fieldName; // gps or field name
	protected boolean isPrimitvieField = false;
	protected String fieldDescription = "";

	public Field(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Copied from FieldProperty and by the copy constructor; clear leaves it unchanged.
	 */
	protected boolean allocateStructOrArrayGeneratedMember = true;

	// For headers
	public Field(Struct struct, int arrSize) {
		// Element i is shifted by i times its own size from the template's offset, so a 6-byte
		// header struct with arrSize 2 gives offsets +0 and +6.
		this.fieldName = struct.getName();
		this.isPrimitvieField = false;
		arrStructField = new 	ArrayList<Struct>();
		for (int i = 0; i < arrSize; i++) {
			arrStructField.add(new Struct(struct));
			int offset = i * arrStructField.get(i).getSize();
			arrStructField.get(i).incremeentByteOffset(offset);
		}
	}

	/**
	 * Deep copy: each Struct, or the PrimitiveField, is rebuilt through its own copy constructor,
	 * so the copy can be rebound to another buffer with setByteBuffer.
	 */
	public Field(Field field) {
		this.fieldName = field.getFieldName();
		this.fieldDescription = field.getFieldDescription();
		this.isPrimitvieField = field.IsPrimitvieField();
		if (!isPrimitvieField) {
			arrStructField = new ArrayList<Struct>();
			for (Struct struct : field.getStructField()) {
				Struct addedStruct = new Struct(struct);
				arrStructField.add(addedStruct);
			}
		} else {
			primitvieField = new PrimitiveField(field.getPrimitvieField());
		}
				
		this.allocateStructOrArrayGeneratedMember = field.allocateStructOrArrayGeneratedMember;

	}
	
	public boolean getNeedToAllocateStructOrArrayGeneratedMember(){
		return allocateStructOrArrayGeneratedMember;
	}

	// For a struct array, the offset of the first element
	public int getfieldByteOffset() {
		if (this.isPrimitvieField) {
			return this.primitvieField.getByteOffset();
		} else {
			return this.arrStructField.get(0).getByteOffset();
		}
	}
	
	/**
	 * Bit position inside the first byte for primitive fields; structs always report 0.
	 */
	public int getFieldBitFieldOffset() {
		if (this.isPrimitvieField) {
			return this.primitvieField.m_nBitOffset;
		} else {
			return 0;
		}
	}

	public void printFieldsOffsets() {
		if (!this.isPrimitvieField) {
			for (Struct struct : this.arrStructField) {
				struct.printFieldsOffsets();
			}
		} else {
			this.primitvieField.printFieldsOffsets();
		}
	}

	/**
	 * Shifts every element of a struct array by the same amount, which keeps their spacing.
	 */
	public void incremeentByteOffset(int incrementOffset) {
		if (!this.isPrimitvieField) {
			for (int i = 0; i < this.arrStructField.size(); i++) {
				this.arrStructField.get(i).incremeentByteOffset(incrementOffset);
			}
		} else {
			this.primitvieField.incremeentByteOffset(incrementOffset);
		}
	}

	public int getByteOffset() {
		if (this.isPrimitvieField) {
			return this.primitvieField.getByteOffset();
		} else {
			return this.arrStructField.get(0).getByteOffset();
		}
	}

	public void print() {
		if (!this.isPrimitvieField) {
			for (Struct struct : arrStructField) {
				struct.print();
			}
		} else {
			this.primitvieField.print();
		}
	}

	/**
	 * For a struct array this is the size of one element, not of the whole array.
	 */
	public int getSize() {
		if (this.isPrimitvieField) {
			return primitvieField.getFieldSizeInBytes();
		} else {
			return arrStructField.get(0).getSize();
		}
	}

	public Field(FieldProperty fieldProperty) {
		init(fieldProperty);
	}

	/**
	 * Struct copies are placed back to back from m_nByteOffset: offset 8, struct size 12 and
	 * m_nArraySize 3 give 8, 20 and 32. An array size of 0 or less still yields one struct.
	 */
	public void init(FieldProperty fieldProperty) {
		this.fieldName = fieldProperty.m_sFieldName;
		this.fieldDescription = fieldProperty.fieldDescription;
		this.isPrimitvieField = fieldProperty.m_bPrimitvieField;
		if (!this.isPrimitvieField) {
			arrStructField = new 	ArrayList<Struct>();
			int numOfStructs = 1;
			if (fieldProperty.m_nArraySize > 0) {
				numOfStructs = fieldProperty.m_nArraySize;
			}
			for (int i = 0; i < numOfStructs; i++) {
				Struct addedStruct = new Struct(fieldProperty.struct);
				addedStruct.incremeentByteOffset(fieldProperty.m_nByteOffset + (i * fieldProperty.struct.getSize()));
				arrStructField.add(addedStruct);
			}
		} else {
			this.primitvieField = new PrimitiveField(fieldProperty);
		}
		this.allocateStructOrArrayGeneratedMember = fieldProperty.allocateStructOrArrayGeneratedMember;
	}

	/**
	 * Drops the primitive reference and empties the struct list, but keeps the list object and
	 * allocateStructOrArrayGeneratedMember.
	 */
	public void clear() {
		primitvieField = null;
		if (arrStructField != null) {
			arrStructField.clear();
		}
		this.fieldName = "";
		this.isPrimitvieField = false;
		this.fieldDescription = "";
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldDescription() {
		return fieldDescription;
	}

	/**
	 * Checks both members for null instead of reading the flag, so on a cleared field this does
	 * nothing.
	 */
	public void setByteBuffer(ByteBuffer buf) {
		if (primitvieField != null) {
			primitvieField.setByteBuffer(buf);
		}
		if (arrStructField != null) {
			for (Struct struct : arrStructField) {
				struct.setByteBuffer(buf);
			}

		}

	}

	public void restoreToDefaultValue() {
		if (!isPrimitvieField) {
			for (Struct struct : arrStructField) {
				struct.restoreToDefaultValue();
			}
		} else {
			primitvieField.restoreToDefaultValue();
		}
	}

	/**
	 * Misuse is reported by printing to the console, not by throwing; the caller gets no other
	 * signal.
	 */
	public void setValue(Number number) {

		if (!isPrimitvieField) {
			System.out.print("[ERROR] Try to set value to struct (and not to field): " + fieldName);
			return;
		}
		primitvieField.setValue(number);
	}
	
	public void setValue(String value){ // enum
		if (this.isPrimitvieField){
			primitvieField.setValue(value);
			
		}
		else{
			System.out.print("[ERROR] Try to set Enum value to none enum field: " + fieldName);
			
		}
		
	}

	public void setValue(int nIndex, Number number) {

		if (!isPrimitvieField) {
			System.out.print("[ERROR] Try to set value to struct (and not to field): " + fieldName);
			return;
		}
		// Only negative indexes are rejected here; the upper bound is left to PrimitiveField.
		if (nIndex < 0) {
			System.out.print("[ERROR] Try to set value to " + fieldName + " invalid index: " + nIndex);
			return;
		}
		primitvieField.setValue(nIndex, number);
	}

	/**
	 * Returns null rather than throwing for struct fields, so callers that unbox the result must
	 * check it first.
	 */
	public Number getValue() {
		if (!isPrimitvieField) {
			System.out.print("[ERROR] Try to get value from unkown field in struct: " + fieldName);
			return null;
		}
		return primitvieField.getValue();
	}

	public Number getValue(int nIndex) {

		if (!isPrimitvieField) {
			System.out.print("[ERROR] Try to get value from unkown field in struct: " + fieldName);
			return null;
		}
		if (nIndex < 0) {
			System.out.print("[ERROR] Try to get invalid index = " + nIndex);
			return null;

		}
		return primitvieField.getValue(nIndex);
							
	}

	public PrimitiveField getPrimitvieField() {
		return primitvieField;
	}

	public Field getField(String fieldName) {
		if (this.isPrimitvieField) {
			System.out.print("[ERROR] Try to get field of none field: " + fieldName);
			return null;
		}
		// Looks the field up in the first struct only
		return arrStructField.get(0).getField(fieldName);
	}

	/**
	 * Has no bounds check of its own: an index outside 0..size-1 throws IndexOutOfBoundsException
	 * from ArrayList, and a primitive field built by init has no struct list to index.
	 */
	public Struct getArrayIndex(int indexArr) {
		return arrStructField.get(indexArr);
	}

	public ArrayList<Struct> getStructField() {
		return arrStructField;
	}

	public void setIsPrimitvieField(boolean isPrimitvieField) {
		this.isPrimitvieField = isPrimitvieField;

	}

	public boolean IsPrimitvieField() {
		return isPrimitvieField;
	}

	/**
	 * Element count for either kind: the primitive's array length or the number of Struct copies.
	 */
	public int getArraySize() {
		if (isPrimitvieField) {
			return primitvieField.getArrayLength();
		} else {

			return arrStructField.size();
		}
	}

}
