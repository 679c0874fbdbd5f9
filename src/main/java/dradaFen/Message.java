/*
 * A message owns one byte array wrapped in a ByteBuffer with the chosen byte order, and its
 * optional header field and body fields all read and write through that buffer. initMessage
 * allocates and zeroes the array, then rebinds the header and every existing field to it and
 * shifts those fields past the header. Fields added later through addField are bound to the
 * current buffer when they are inserted.
 */
package dradaFen;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Message extends GenericMessageStructure {
	private byte[] m_bytes; // Private to control the user from using this data
							// (it might be little or big endian)
	private int m_nMessageOpcode = 0;
	private boolean isLittleEndain = false;
	private Field headerField = null;
	private MessageFactory.MESSAGE_TYPE msgType = MessageFactory.MESSAGE_TYPE.UNKOWN_MESSAGE_TYPE;
	
	/**
	 * The header is copied before initMessage so that initMessage rebinds it and can read its
	 * length. Body fields are added afterwards, so addField binds them and they are not shifted
	 * again.
	 */
	public Message(Message msg) {
		super();
		// create new network header field from another network header field
		if (msg.getHeader() != null) {
			headerField = new Field(msg.getHeader());
		}
		this.m_nMessageOpcode = msg.getMessageOpcode();
		this.name = msg.getName();
		this.initMessage(msg.getSize(), msg.isLittleEndain(), msg.getMessageType());

		ArrayList<Field> srcFieldList = msg.getFields();
		for (Field sourceField : srcFieldList) {
			this.addField(sourceField);
		}
	}

	/**
	 * Builds a header-only message with no buffer and size 0; updateMessageParameters must be
	 * called to allocate it, and that call also shifts any fields added before then.
	 */
	public Message(Struct headerStruct) {
		super();
		headerField = new Field(headerStruct, 1);
	}

	public Message(String msgName, int messageOpcode, int msgSize, boolean isLittleEndain, MessageFactory.MESSAGE_TYPE msgType) {
		super();
		this.m_nMessageOpcode = messageOpcode;
		this.name = msgName;
		this.initMessage(msgSize, isLittleEndain, msgType);
	}

	public void restoreToDefaultValue() {
		if (headerField != null) {
			headerField.restoreToDefaultValue();
		}
		for (Field field : this.arrayListField) {
			field.restoreToDefaultValue();
		}
	}

	/**
	 * Replaces the buffer, so every value written before is lost and reset to zero.
	 */
	public void updateMessageParameters(int msgSize, boolean isLittleEndain, MessageFactory.MESSAGE_TYPE msgType) {
		this.initMessage(msgSize, isLittleEndain, msgType);
	}

	public MessageFactory.MESSAGE_TYPE getMessageType() {
		return msgType;
	}

	public boolean isLittleEndain() {
		return this.isLittleEndain;
	}

	protected void initMessage(int msgSize, boolean isLittleEndain, MessageFactory.MESSAGE_TYPE msgType) {
		this.msgType = msgType;
		this.m_bytes = new byte[msgSize];
		this.size = msgSize;

		this.m_buf = ByteBuffer.wrap(this.m_bytes);
		this.isLittleEndain = isLittleEndain;
		if (isLittleEndain) {
			this.m_buf.order(ByteOrder.LITTLE_ENDIAN);
		} else {
			this.m_buf.order(ByteOrder.BIG_ENDIAN);
		}
		this.clearMessage();

		// The header and the fields are pointed at the new buffer. Otherwise a copied header
		// would keep writing into the source message's bytes.
		if (headerField != null) {
			headerField.setByteBuffer(this.m_buf);
		}
		// Each call adds the header length to every field present, so a 12-byte header moves a
		// field from offset 0 to 12.
		for (Field field : this.arrayListField) {
			field.incremeentByteOffset(this.getHeaderLength()); // Update offsets (starts with 0)
			field.setByteBuffer(this.m_buf);
		}
	}

	/**
	 * Writes by absolute index, so the buffer position stays where it was.
	 */
	public void clearMessage() {
		for (int i = 0; i < this.size; i++) {
			this.m_buf.put(i, (byte) 0);
		}
	}

	public int getHeaderLength() {
		if (headerField == null)
			return 0;
		return headerField.getSize();
	}

	public void print() {
		System.out.print("\n\nMessage: " + this.name + " Opcode: " + this.m_nMessageOpcode + " Header Size: " + this.getHeaderLength() + " Msg Size: " + this.getMessageSize());
		if (this.headerField != null) {
			this.headerField.print();
		}
		for (Field field : this.arrayListField) {
			field.print();
		}
	}

	public void printFieldsOffsets() {
		System.out.print("\n\nMessage: " + this.name + " Opcode: " + this.m_nMessageOpcode + " Header Size: " + this.getHeaderLength() + " Msg Size: " + this.getMessageSize());
		if (this.headerField != null) {
			this.headerField.printFieldsOffsets();
		}
		for (Field field : this.arrayListField) {
			field.printFieldsOffsets();
		}
	}

	public int getMessageOpcode() {
		return this.m_nMessageOpcode;
	}

	public void setMesssageOpode(int msgOpcode) {
		this.m_nMessageOpcode = msgOpcode;
	}

	public int getMessageSize() {
		return this.getSize();
	}

	/**
	 * Returns the backing array itself, in the message's byte order; writing into it changes the
	 * fields' values.
	 */
	public byte[] getData() {

		return this.m_buf.array();

	}

	public Field getHeader() {
		return headerField;
	}

	/**
	 * Needs a header; messages made with the name and opcode constructor have none, and this then
	 * throws NullPointerException.
	 */
	public Struct getHeaderStruct() {
		return headerField.getArrayIndex(0);
	}

}
