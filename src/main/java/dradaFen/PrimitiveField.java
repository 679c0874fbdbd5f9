/*
 * Reads and writes one typed value, array of values or bit field at a fixed byte offset inside a
 * shared ByteBuffer, described by a type string that Tools.getFieldType turns into a FieldType.
 * Construction copies layout data: offsets, bit length, element size, default text and enum info.
 * setByteBuffer must then supply the buffer before any get, set, print or restore call, since
 * every access goes through m_buf. The public setValue and getValue overloads work out the element
 * offset and hand off to updateBuffer and getFromBuffer, which switch on the type and on whether
 * m_nBitsLength marks a bit field.
 */
package dradaFen;

import java.nio.ByteBuffer;

public class PrimitiveField	{
	protected String	m_sFieldType = "";
	protected String	m_sFieldName = "";
	protected int		m_nArraySize = 0;
	protected int 		m_nBitsLength = 0;
	protected int		m_nByteOffset = 0;
	protected int		m_nBitOffset = 0;
	protected int		m_nFieldSizeInBytes = 0;
	/**
	 * Buffer this field reads and writes through; it stays null until setByteBuffer is called, so
	 * any access before then throws NullPointerException.
	 */
	protected ByteBuffer m_buf = null;
	protected String	m_sDefaultValue = "";
	protected boolean	m_isEnum = false;
	protected EnumField	m_enumField = null;
	/**
	 * Copies every layout value from another field but not its buffer, so the copy needs
	 * setByteBuffer before use; the EnumField reference is shared rather than rebuilt.
	 */
	public PrimitiveField(PrimitiveField primitiveField)
	{
		m_nByteOffset = primitiveField.getByteOffset();
		m_nBitOffset = primitiveField.getBitOffset();
		m_nBitsLength = primitiveField.getBitsLength();
		m_sFieldType = primitiveField.getFieldType();
		m_sFieldName = primitiveField.getFieldName();
		m_nArraySize = primitiveField.getArrayLength();
		m_nFieldSizeInBytes = primitiveField.getFieldSizeInBytes();
		m_sDefaultValue = primitiveField.getDefaultValue();
		m_isEnum = primitiveField.isEnum();
		m_enumField = primitiveField.getEnumField();
		
	}
	public EnumField getEnumField()	{
		return m_enumField;
	}

	public boolean isEnum()	{
		return m_isEnum;
	}

	public String getDefaultValue()	{
		return m_sDefaultValue;
	}

	public PrimitiveField(FieldProperty cFieldProperty)	{

		// Array sizes of 0, 1 or below count as a single element, which also keeps the division
		// below away from zero.
		if (cFieldProperty.m_nArraySize < 2)
		{
			m_nArraySize = 1;
		}
		else
		{
			m_nArraySize = cFieldProperty.m_nArraySize;
		}
		m_isEnum = cFieldProperty.m_bIsEnum;
		if (m_isEnum)	{
			// Builds its own EnumField from the property's, whereas the copy constructor shares
			// one.
			m_enumField = new EnumField(cFieldProperty.enumField);
		}
		m_nByteOffset = cFieldProperty.m_nByteOffset;
		m_nBitOffset = cFieldProperty.m_nBitFieldOffset;
		m_nBitsLength = cFieldProperty.m_nBitFieldLength;
		m_sFieldType = cFieldProperty.m_sFieldType;
		m_sFieldName = cFieldProperty.m_sFieldName;
		// Per-element size is the property's total size split across elements, e.g. 40 bytes over
		// 10 elements gives 4, which is the step used between array entries.
		m_nFieldSizeInBytes = cFieldProperty.m_nFieldSize / m_nArraySize;
		m_sDefaultValue = cFieldProperty.m_sDefaultValue;

	}
	public void print()	{
		
		// Arrays print each element through getValue(i); scalars go through getValue(), which
		// decodes enum fields with the enum's type.
		if (m_nArraySize > 1)	{
			for (int i = 0; i < m_nArraySize; i++)	{
				System.out.print("\nField: " + 	m_sFieldName + 
						" Type: " + m_sFieldType + 
						" Value[" +  i + "]: " + getValue(i));
			}
		}
		else	{
			System.out.print("\nField: " + m_sFieldName + 
					" Type: " + m_sFieldType + " Value: " + getValue());
		}
		
	}
	public void printFieldsOffsets()	{
			System.out.print("\nField: " + m_sFieldName + 
				" Type: " + m_sFieldType + " Byte Offset: " + getByteOffset()
				+ " Bit Offset: " + getBitOffset());
		
	}
 
	public void restoreToDefaultValue()	{
		// An empty default means the field has none, so the buffer is left untouched.
		if (m_sDefaultValue.length() == 0)
		{
			return;	
		}
		if (m_nArraySize > 1)
		{
			for (int i = 0; i < m_nArraySize; i++)
			{
				restoreToDefaul(i);
			}
			return;
		}
		restoreToDefaul(0);
	}
	/**
	 * Parses the default text into a boxed type wide enough for the declared type's range, e.g. an
	 * unsigned byte default of 255 parses as a Short and updateBuffer then masks it to one byte.
	 * Text that does not parse makes valueOf throw NumberFormatException; types with no case here
	 * are skipped.
	 */
	private void restoreToDefaul(int index)	{
		switch (Tools.getFieldType(m_sFieldType))	{
		case BYTE:
			setValue(index, Byte.valueOf(m_sDefaultValue));
			break;
		case UNSIGNED_BYTE:
		case CHAR:
		case SHORT:
			setValue(index, Short.valueOf(m_sDefaultValue));
			break;
		case UNSIGNED_CHAR:
		case UNSIGNED_SHORT:
		case INT:
			setValue(index, Integer.valueOf(m_sDefaultValue));
			break;
		case UNSIGNED_INT:
		case LONG:
			setValue(index, Long.valueOf(m_sDefaultValue));
			break;
		case FLOAT:
			setValue(index, Float.valueOf(m_sDefaultValue));
			break;
		case DOUBLE:
			setValue(index, Double.valueOf(m_sDefaultValue));
			break;
		default:
			break;
		}
			
	}

	public int getFieldSizeInBytes()	{
		return m_nFieldSizeInBytes;
	}
	
	/**
	 * Adds to the byte offset rather than replacing it, the same as incremeentByteOffset.
	 */
	public void updateFieldOffset(int offset)	{
		m_nByteOffset += offset;
	}
	public int getByteOffset()	{
		return m_nByteOffset;
	}
	public void setByteBuffer(ByteBuffer buf)	{
		m_buf = buf;
	}
	
	public int getBitOffset()	{
		return m_nBitOffset;
	}
	public String getFieldName()	{
		return m_sFieldName;
	}
  
	public void setValue(Number number)	{
		if (m_isEnum)	{
			updateBuffer(m_nByteOffset, number, m_enumField.getEnumType());
		}
		else {
			 updateBuffer(m_nByteOffset, number, m_sFieldType);
		}
	}
	/**
	 * Only enum fields are written: m_enumField maps the string to a number, which is stored using
	 * the enum's type; for any other field the call does nothing.
	 */
	public void setValue(String strValue)	{
		if (m_isEnum)	{
			int value = m_enumField.getValue(strValue);
			updateBuffer(m_nByteOffset, value, m_enumField.getEnumType());
		}
	}
	/**
	 * Element i sits at m_nByteOffset + i * element size, e.g. base 8, size 4 and index 3 give
	 * offset 20; for a non-array the index is ignored.
	 */
	public void setValue(int nIndex, Number number)	{
		int nOffset = m_nByteOffset;
		if (1 < m_nArraySize)
		{
			nOffset += nIndex * m_nFieldSizeInBytes;
		}
		updateBuffer(nOffset, number, m_sFieldType);
	}    
	/**
	 * Writes number at nOffset according to sFieldType, either as a whole value or, when
	 * m_nBitsLength is positive, merged into the existing bits of the containing byte, short, int
	 * or long.
	 */
	private void updateBuffer(int nOffset, Number number, String sFieldType)	{
		Tools.FieldType fieldType = Tools.getFieldType(sFieldType);
		if (m_nBitsLength > 0)	{
			// Bit field: clear the field's bits, then write the shifted value in their place
			switch (fieldType)	{
				case BYTE:
				case UNSIGNED_BYTE:	{
					byte byteBytes = m_buf.get(nOffset);
					byte byteValutToSet = number.byteValue();
					// Clearing mask example: 3 bits at offset 2 give field mask 7, shifted to
					// 0x1C; full mask 0xFF minus 0x1C is 0xE3. ANDing with 0xE3 zeroes bits 2 to 4
					// and keeps the rest before the shifted value is ORed in.
					byte byteFullMask = (byte)((Math.pow(2, 8))-1);
					byte byteFieldMask = (byte)((Math.pow(2, m_nBitsLength))-1);
					// An oversized value only prints a warning, and the write still goes ahead.
					if (byteValutToSet > byteFieldMask)	{
						System.out.print("\n[Warrning] Try to set a bit field: " + m_sFieldName + " of length: " + m_nBitsLength +
								" bits, with a big number: " + byteValutToSet);
					}
					byteFieldMask <<= m_nBitOffset;
					byte byteValueMask = (byte)(byteFullMask - byteFieldMask);
					byteBytes &= byteValueMask;
					byteValutToSet <<= m_nBitOffset;
					byteBytes |= byteValutToSet;
					m_buf.put(nOffset, byteBytes);
					break;
				}
				case CHAR:
				case UNSIGNED_CHAR:
				case SHORT:
				case UNSIGNED_SHORT:	{
					short shBytes = m_buf.getShort(nOffset);
					short shValutToSet = number.shortValue();
					short shFullMask = (short)((Math.pow(2, 16))-1);
					short shFieldMask = (short)((Math.pow(2, m_nBitsLength))-1);
					if (shValutToSet > shFieldMask)	{
						System.out.print("\n[Warrning] Try to set a bit field: " + m_sFieldName + " of length: " + m_nBitsLength +
								" bits, with a big number: " + shValutToSet);
					}
					shFieldMask <<= m_nBitOffset;
					short shValueMask = (short)(shFullMask - shFieldMask);
					shBytes &= shValueMask;
					shValutToSet <<= m_nBitOffset;
					shBytes |= shValutToSet;
					m_buf.putShort(nOffset, shBytes);
					break;
				}
				case INT:
				case UNSIGNED_INT:	{
					int nBytes = m_buf.getInt(nOffset);
					int nValutToSet = number.intValue();
					int nFullMask = 0xFFFFFFFF;
					int nFieldMask = (int)((Math.pow(2, m_nBitsLength))-1);
					if (nValutToSet > nFieldMask)	{
						System.out.print("\n[Warrning] Try to set a bit field: " + m_sFieldName + " of length: " + m_nBitsLength +
								" bits, with a big number: " + nValutToSet);
					}
					nFieldMask <<= m_nBitOffset;
					int nValueMask = nFullMask - nFieldMask;
					nBytes &= nValueMask;
					nValutToSet <<= m_nBitOffset;
					nBytes |= nValutToSet;
					m_buf.putInt(nOffset, nBytes);
					break;
				}
				case LONG:
				case UNSIGNED_LONG:	{
					long lBytes = m_buf.getLong(nOffset);
					long lValutToSet = number.longValue();
					// Long bit fields are updated by arithmetic rather than masks: the current
					// field value, read back through getFromBuffer and shifted into place, is
					// subtracted, and the new shifted value is added.
					long llCurrentNum = (Long)getFromBuffer(nOffset, sFieldType);
					llCurrentNum <<= m_nBitOffset;
					lBytes -= llCurrentNum;
					lValutToSet <<= m_nBitOffset;
					lBytes += lValutToSet;
					m_buf.putLong(nOffset, lBytes);
					break;
				}
				default:
					System.out.print("\n[ERROR] [PrimitiveField] [Update Buffer] Unkown field type: " + sFieldType);
			}
		}
		else	{
			switch (Tools.getFieldType(sFieldType))	{
			case BYTE:	{
				m_buf.put(nOffset, number.byteValue());
				break;
			}
			case UNSIGNED_BYTE:	{
				// Masking with 0x00FF keeps the low byte, so 255 passed as a Short is stored as
				// the byte 0xFF.
				m_buf.put(nOffset, (byte)(0x00FF & number.shortValue()));
					
				break;
			}
			case CHAR:
			case SHORT:	{
				m_buf.putShort(nOffset, number.shortValue());
				break;
			}
			case UNSIGNED_CHAR:
			case UNSIGNED_SHORT:	{
				// Unsigned values are read from the next wider Number view and masked down to the
				// stored width, so 65535 passed as an Integer is stored as 0xFFFF.
				m_buf.putShort(nOffset,(short)(0x0000FFFF & number.intValue()));
				break;
			}
			case INT:	{
				m_buf.putInt(nOffset, number.intValue());
				break;
			}
			case UNSIGNED_INT:	{
				m_buf.putInt(nOffset, (int)(0x00000000FFFFFFFFL & number.longValue()));
				break;
			}
			case FLOAT:	{
				m_buf.putFloat(nOffset, number.floatValue());
				break;
			}
			// Unsigned float has no storage form here; it only logs an error and writes nothing.
			case UNSIGNED_FLOAT:
			{
				System.out.print("\n[ERROR] [PrimitiveField] [Update Buffer] Wrong field type: " + sFieldType);
				break;
			}
			case LONG:
			case UNSIGNED_LONG:	{
				m_buf.putLong(nOffset, number.longValue());
				break;
			}
			case DOUBLE:	{
				m_buf.putDouble(nOffset, number.doubleValue());
				break;
			}
			default:
				System.out.print("\n[ERROR] [PrimitiveField] [Update Buffer] Unkown field type: " + sFieldType);
			}
		}
	}  
	/**
	 * Reads the first or only element; enum fields decode with the enum's type string instead of
	 * m_sFieldType.
	 */
	public Number getValue()	{
		if (m_isEnum)	{
			return getFromBuffer(m_nByteOffset, m_enumField.getEnumType());
		}
		return getFromBuffer(m_nByteOffset, m_sFieldType);
	}
	public Number getValue(int nIndex)
	{
		// An index at or past the array size prints an error and returns null instead of reading.
		if (m_nArraySize <= nIndex)
		{
			System.out.print("\n[ERROR] [Field: " + m_sFieldName +"] Try to get to invalud array index: " 
					+ nIndex + " Max Index: "
					+ m_nArraySize);
			return null;
		}
		int nOffset = m_nByteOffset;
		if (1 < m_nArraySize)
		{
			nOffset += nIndex * m_nFieldSizeInBytes;
		}
		return getFromBuffer(nOffset, m_sFieldType);
	}
	public int getBitsLength()	{
		return m_nBitsLength;
	}
	
	/**
	 * For bit fields it shifts the container right by the bit offset and masks with (1 << length)
	 * - 1. For example, an int holding 180 (0b10110100) with offset 2 and length 3 shifts to 45,
	 * and 45 & 7 gives 5.
	 */
	protected Number getFromBuffer(int nOffset, String sFieldType)
	{
		Tools.FieldType fieldType = Tools.getFieldType(sFieldType);
		if (m_nBitsLength > 0)
		{
			switch (fieldType)
			{
				case BYTE:	{
					byte b = m_buf.get(nOffset);
					b >>= m_nBitOffset;
					byte b2 = (byte)(1 << m_nBitsLength);
					b2 -= 1;
					b &= b2;
					return b;
				}
				case UNSIGNED_BYTE:	{
					short ub = (short)(m_buf.get(nOffset) & 0xff);
					ub >>= m_nBitOffset;
					short ub2 = (short)(1 << m_nBitsLength);
					ub2 -= 1;
					ub &= ub2;
					return ub;
				}
				case CHAR:
				case SHORT:	{
					short sh = m_buf.getShort(nOffset);
					sh >>= m_nBitOffset;
					short sh2 = (short)(1 << m_nBitsLength);
					sh2 -= 1;
					sh &= sh2;
					return sh;
				}
				case UNSIGNED_CHAR:
				case UNSIGNED_SHORT:	{
					int us = m_buf.getShort(nOffset) & 0xffff;
					us >>= m_nBitOffset;
					int us2 = 1 << m_nBitsLength;
					us2 -= 1;
					us &= us2;
					return us;
				}
				case INT:	{
					int n = m_buf.getInt(nOffset);
					n >>= m_nBitOffset;
					int n2 = 1 << m_nBitsLength;
					n2 -= 1;
					n &= n2;
					return n;
				}
				case UNSIGNED_INT:	{
					long ul = m_buf.getInt(nOffset) & 0xFFFFFFFF;
					ul >>= m_nBitOffset;
					long ul2 = 1L << m_nBitsLength;
					ul2 -= 1;
					ul &= ul2;
					return ul;
				}
				case LONG:
				case UNSIGNED_LONG:	{
					long l = m_buf.getLong(nOffset);
					l >>= m_nBitOffset;
					long l2 = 1L << m_nBitsLength;
					l2 -= 1;
					l &= l2;
					return l;
				}
				default:
					System.out.print("\n[ERROR] [PrimitiveField] [getFromBuffer Buffer] Unkown field type: " + sFieldType);
			}
		}
		else {
					
			switch (Tools.getFieldType(sFieldType))	{
				case BYTE:	{
					return m_buf.get(nOffset);
				}
				case UNSIGNED_BYTE:	{
					// Unsigned reads are widened and masked so values with the top bit set stay
					// positive, e.g. the byte 0xF0 reads as 240 rather than -16.
					return (short)(m_buf.get(nOffset) & 0xff);
				}
				case CHAR:
				case SHORT:	{
					return m_buf.getShort(nOffset);
				}
				case UNSIGNED_CHAR:
				case UNSIGNED_SHORT:	{
					return m_buf.getShort(nOffset) & 0xffff;
				}
				case INT:	{
					return m_buf.getInt(nOffset);
				}
				case UNSIGNED_INT:	{
					return m_buf.getInt(nOffset) & 0xFFFFFFFFL;
				}
				case FLOAT:	{
					return m_buf.getFloat(nOffset);
				}
				case LONG:
				case UNSIGNED_LONG:	{
					return m_buf.getLong(nOffset);
				}
				case DOUBLE:	{
					return m_buf.getDouble(nOffset);
				}
				default:
					System.out.print("\n[ERROR] [PrimitiveField] [getFromBuffer Buffer] Unkown field type: " + sFieldType);
			}
		}

		// Reached only when an unknown type hits a default branch, so the caller gets null after
		// two error messages.
		System.out.print("\nError: cant get field type: " + sFieldType);
		return null;
	}
	public String getFieldType()
	{
		return m_sFieldType;
	}
	public boolean isBitField()
	{
		if (m_nBitsLength > 0)
		{
			return true;
		}
		return false;
	}
	public int getArrayLength()
	{
		return m_nArraySize;
	}

	public void incremeentByteOffset(int incrementOffset) {
		m_nByteOffset += incrementOffset;
	}
}
