/*
 * Holds a text field and two nested messages and handles their protobuf-style wire form. readFrom
 * decodes tags into the fields, and writeTo and computeSize encode the same three fields under the
 * same conditions. equals and hashCode compare the fields plus any unknown fields kept by the base
 * class.
 */
package unnamed;

import java.io.IOException;

public final class NestedTextMessage extends ExtendableMessage2<NestedTextMessage>
{
	public static volatile NestedTextMessage[] cachedEmpty;
	public String text = "";
	public FunctionArgument nested = null;
	public ExtraMessage extra = null;

	public NestedTextMessage()
	{
		unknownFields = null;
		cachedSize = -1;
	}

	/**
	 * Lazily creates one shared zero-length array with double-checked locking; the volatile field
	 * makes the published array visible to other threads.
	 */
	public static NestedTextMessage[] emptyArray()
	{
		if(cachedEmpty == null)
		{
			synchronized(LockHolder.lock)
			{
				if(cachedEmpty == null)
					cachedEmpty = new NestedTextMessage[0];
			}
		}
		return cachedEmpty;
	}

	@Override public final MessageLite readFrom(CodedReader input) throws IOException
	{
		while(true)
		{
			int tag = input.readTag();
			// Tag 0 means the input is exhausted. Each other tag is the field number shifted left
			// three bits plus wire type 2, which marks length-delimited data, so 10, 18 and 26 are
			// fields 1, 2 and 3.
			if(tag == 0)
				return this;
			else if(tag == 10)
				text = input.readString();
			else if(tag == 18)
			{
				if(nested == null) nested = new FunctionArgument();
				input.readMessage(nested);
			}
			else if(tag == 26)
			{
				if(extra == null) extra = new ExtraMessage();
				input.readMessage(extra);
			}
			else if(!super.parseUnknownField(input, tag)) return this;
		}
	}

	@Override public final void writeTo(CodedWriter output) throws IOException
	{
		// Empty text is not written, and computeSize skips it the same way, so the two must change
		// together.
		if(text != null && !text.equals(""))
			output.writeString(1, text);
		if(nested != null)
			output.writeMessage(2, nested);
		if(extra != null)
			output.writeMessage(3, extra);
		super.writeTo(output);
	}

	@Override public final int computeSize()
	{
		int size = super.computeSize();
		if(text != null && !text.equals(""))
			size += CodedWriter.computeStringSize(1, text);
		if(nested != null)
			size += CodedWriter.computeMessageSize(2, nested);
		if(extra != null)
			size += CodedWriter.computeMessageSize(3, extra);
		return size;
	}

	@Override public final boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof NestedTextMessage))
			return false;
		NestedTextMessage other = (NestedTextMessage)obj;
		if(text == null)
		{
			if(other.text != null)
				return false;
		}
		else if(!text.equals(other.text))
			return false;
		if(nested == null)
		{
			if(other.nested != null)
				return false;
		}
		else if(!nested.equals(other.nested))
			return false;
		if(extra == null)
		{
			if(other.extra != null)
				return false;
		}
		else if(!extra.equals(other.extra))
			return false;
		// Null and empty unknown fields count as equal, and hashCode maps both to 0 to stay
		// consistent.
		if(unknownFields == null || unknownFields.isEmpty())
			return (other.unknownFields == null || other.unknownFields.isEmpty());
		else return unknownFields.equals(other.unknownFields);
	}

	@Override public final int hashCode()
	{
		int result = 17 * 31 + getClass().getName().hashCode();
		int hash = text == null ? 0 : text.hashCode();
		result = 31 * result + hash;
		hash = nested == null ? 0 : nested.hashCode();
		result = 31 * result + hash;
		hash = extra == null ? 0 : extra.hashCode();
		return 31 * (31 * result + hash) + ((unknownFields == null || unknownFields.isEmpty()) ? 0 : unknownFields.hashCode());
	}
}
