/*
 * Groups Field objects over one ByteBuffer and acts on them as a block: printing, default
 * restoring, buffer assignment and offset shifts are each forwarded to every field in list order.
 * Each field is kept both in the ordered list and in the name map.
 */
package dradaFen;

import java.nio.ByteBuffer;

public class Struct extends GenericMessageStructure{
	
	protected int byteOffset = 0;

	/**
	 * A null source yields an empty struct with zero size and offset; otherwise the buffer
	 * reference is taken from the source, and a new Field is built from each source field.
	 */
	public Struct(Struct struct)	{
		if (struct != null)	{
			size = struct.getSize();
			name = struct.getName();
			m_buf = struct.getBuffer();
			byteOffset = struct.getByteOffset();
			for (Field field : struct.getFields())	{
				Field newField = new Field(field);
				arrayListField.add(newField);
				mapFields.put(newField.getFieldName(), newField);
			}				
		}
		else	{
			byteOffset = 0;
			size = 0;
			name = "";
		}
	}

	public void print()	{
		for (Field field : arrayListField)	{
			field.print();
		}
	}
	public void printFieldsOffsets()	{
		for (Field field : arrayListField)	{
			field.printFieldsOffsets();
		}
	}
	
	public void restoreToDefaultValue()	{
		for (Field field : arrayListField)
		{
			field.restoreToDefaultValue();
		}
	}
	/**
	 * Shifts the struct and every field by the same amount, so field offsets move with the struct.
	 */
	public void incremeentByteOffset(int incrementOffset) {
		byteOffset += incrementOffset;
		for (Field field : arrayListField)
		{
			field.incremeentByteOffset(incrementOffset);
		}

	}

	public int getByteOffset() {
		return byteOffset;
	}

	public void setByteBuffer(ByteBuffer buf)	{
		m_buf = buf;
		for (Field field : arrayListField)	{
			field.setByteBuffer(buf);
		}
	}

}
