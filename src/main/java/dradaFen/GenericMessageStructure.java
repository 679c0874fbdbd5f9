/*
 * Base holder for a named group of fields over one ByteBuffer; fields are kept both in insertion
 * order in a list and by name in a map.
 */
package dradaFen;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GenericMessageStructure {
	protected ArrayList<Field> arrayListField = new ArrayList<Field>();
	protected Map<String, Field> mapFields = new HashMap<String, Field>();
	protected int size = 0;
	protected String name;
	protected ByteBuffer m_buf;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ByteBuffer getBuffer() {
		return m_buf;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Copies from the start of bytes into the buffer at nStartOffset. With size 20, start 16 and
	 * length 8 the call is refused, since 24 exceeds 20.
	 */
	public void setData(byte[] bytes, int nStartOffset, int nLength) {
		if (nStartOffset + nLength > size) {
			System.out.print("\nError: try to set too much data. msg name = " + name + " Start offset = " + nStartOffset + " length = " + nLength + " msg size = " + size);
			return;
		}
		System.arraycopy(bytes, 0, this.m_buf.array(), nStartOffset, nLength);
	}

	public Field getField(String fieldName) {

		Field field = mapFields.get(fieldName);
		if (field == null) {
			System.out.print("\n[ERROR] No such field: " + fieldName + " in struct: " + name);
		}

		return field;
	}

	/**
	 * Stores a copy, not the caller's field. A duplicate name keeps both fields in the list, but
	 * the map points at the later one.
	 */
	public void addField(Field field) {
		Field newField = new Field(field);
		if (m_buf != null) {
			newField.setByteBuffer(m_buf);
		}

		arrayListField.add(newField);
		mapFields.put(newField.getFieldName(), newField);
	}

	public ArrayList<Field> getFields() {

		return arrayListField;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
