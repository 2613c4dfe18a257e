/*
 * Describes a protobuf-style extension field by wire type, message class, raw tag and repeated
 * flag, and reads, sizes and writes its value with CodedReader and CodedWriter. Type 10 is handled
 * as a group delimited by start and end tags, and type 11 as a length-prefixed message. Any other
 * type throws IllegalArgumentException. Both constructors and the factory store repeated as false
 * and converter as null, and the factory always yields type 11 with tag 810.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ExtensionDescriptor<M extends ExtendableMessage2<M>, T>
{
  public final int type;
  public final Class<T> messageClass;
  public final int tag;
  public final boolean repeated;

  public final ExtensionConverter<?, ?> converter;

  // Always builds a non-repeated message extension with tag 810, whatever is passed in.
  public ExtensionDescriptor(int paramInt1, Class<T> paramClass, int paramInt2, boolean paramBoolean)
  {
    this(11, paramClass, null, 810, false);
  }

  /**
   * Only the type, class and tag arguments are kept; repeated is forced to false and converter to
   * null.
   */
  public ExtensionDescriptor(int paramInt1, Class<T> paramClass, ExtensionConverter<?, ?> paramExtensionConverter, int paramInt2, boolean paramBoolean)
  {
    this.type = paramInt1;
    this.messageClass = paramClass;
    this.tag = paramInt2;
    this.repeated = false;
    this.converter = null;
  }

  /**
   * paramInt and paramLong are not used.
   */
  public static <M extends ExtendableMessage2<M>, T extends ProtoMessage> ExtensionDescriptor<M, T> createMessageExtension(int paramInt, Class<T> paramClass, long paramLong)
  {
    return new ExtensionDescriptor(11, paramClass, 810, false);
  }

  private final Object readInstance(CodedReader paramCodedReader)
  {
    Class localClass;
    // A repeated extension's class is an array type, so each element is created from its component
    // type.
    if (this.repeated)
      localClass = this.messageClass.getComponentType();
    else
      localClass = this.messageClass;
    try
    {
      int i = this.type;
      switch (i)
      {
      case 10:
        ProtoMessage localMessage1 = (ProtoMessage)localClass.newInstance();
        // The field number is the raw tag shifted right by 3, dropping the three wire-type bits:
        // 810 >>> 3 is 101.
        int n = this.tag >>> 3;
        paramCodedReader.readGroup(localMessage1, n);
        return localMessage1;
      case 11:
        ProtoMessage localMessage2 = (ProtoMessage)localClass.newInstance();
        paramCodedReader.readMessage(localMessage2);
        return localMessage2;
      default:
        int j = this.type;
        String str = "Unknown type " + j;
        throw new IllegalArgumentException(str);
      }
    }
    catch (InstantiationException localInstantiationException)
    {
      // The builder is sized to the class text plus 33, the exact length of "Error creating
      // instance of class ".
      String str1 = String.valueOf(localClass);
      int i1 = str1.length();
      int i2 = i1 + 33;
      String str2 = new StringBuilder(i2).append("Error creating instance of class ").append(str1).toString();
      throw new IllegalArgumentException(str2, localInstantiationException);
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      String str3 = String.valueOf(localClass);
      int i3 = str3.length();
      int i4 = i3 + 33;
      String str4 = new StringBuilder(i4).append("Error creating instance of class ").append(str3).toString();
      throw new IllegalArgumentException(str4, localIllegalAccessException);
    }
    catch (IOException localIOException)
    {
      throw new IllegalArgumentException("Error reading extension field", localIOException);
    }
  }

  public final int computeSerializedSize(Object paramObject)
  {
    int i = this.tag >>> 3;
    int j = this.type;
    switch (j)
    {
    default:
      int k = this.type;
      // A capacity of 24 fits "Unknown type " (13 characters) plus any int, which is at most 11
      // characters.
      throw new IllegalArgumentException(new StringBuilder(24).append("Unknown type ").append(k).toString());
    case 10:
      // A group counts its tag twice, for the start and end tags, plus the message body size.
      ProtoMessage localMessage = (ProtoMessage)paramObject;
      int n = CodedWriter.computeTagSize(i);
      int i1 = n * 2;
      int i2 = localMessage.getSerializedSize();
      return i2 + i1;
    case 11:
    }
    // Type 11 falls through to here and is sized as a length-delimited message under field number
    // i.
    ProtoMessage localMessage1 = (ProtoMessage)paramObject;
    return CodedWriter.computeMessageSize(i, localMessage1);
  }

  public final T getFromUnknownFields(List<UnknownField> paramList)
  {
    // Returns null for a null list, for an empty non-repeated list, and for a repeated list where
    // every entry has empty bytes.
    if (paramList == null)
      return null;
    if (this.repeated)
    {
      ArrayList localArrayList = new ArrayList();
      for (int i = 0; i < paramList.size(); i++)
      {
        UnknownField localUnknownField2 = paramList.get(i);
        byte[] arrayOfByte = localUnknownField2.bytes;
        int j = arrayOfByte.length;
        // Entries with zero bytes are skipped rather than parsed.
        if (j != 0)
        {
          CodedReader localCodedReader = CodedReader.fromBytes(arrayOfByte);
          localArrayList.add(readInstance(localCodedReader));
        }
      }
      int k = localArrayList.size();
      if (k == 0)
        return null;
      Class<T> localClass = this.messageClass;
      Class localClass1 = this.messageClass.getComponentType();
      // A typed array of the component class is built reflectively so it can be cast to T, the
      // array class.
      Object localObject1 = Array.newInstance(localClass1, k);
      T localObject = localClass.cast(localObject1);
      for (int m = 0; m < k; m++)
      {
        Object localObject2 = localArrayList.get(m);
        Array.set(localObject, m, localObject2);
      }
      return localObject;
    }
    boolean bool = paramList.isEmpty();
    if (bool)
      return null;
    // For a non-repeated field only the last unknown field is read, so a later occurrence
    // overrides earlier ones.
    int n = paramList.size() + -1;
    UnknownField localUnknownField1 = paramList.get(n);
    CodedReader localCodedReader = CodedReader.fromBytes(localUnknownField1.bytes);
    Object localObject3 = readInstance(localCodedReader);
    return this.messageClass.cast(localObject3);
  }

  public final void writeValueTo(Object paramObject, CodedWriter paramCodedWriter)
  {
    try
    {
      // The raw tag already carries the wire type and is written as is; the field number is
      // rederived only to close a group.
      paramCodedWriter.writeRawTag(this.tag);
      int i = this.type;
      switch (i)
      {
      default:
        int j = this.type;
        String str = "Unknown type " + j;
        throw new IllegalArgumentException(str);
      case 10:
        int n = this.tag >>> 3;
        ProtoMessage localMessage1 = (ProtoMessage)paramObject;
        localMessage1.writeTo(paramCodedWriter);
        // Wire type 4 writes the end-group tag after the group body.
        paramCodedWriter.writeTag(n, 4);
        return;
      case 11:
      }
      ProtoMessage localMessage2 = (ProtoMessage)paramObject;
      // Type 11 writes the message with its length prefix and no extra tag, because the tag was
      // written above.
      paramCodedWriter.writeMessageNoTag(localMessage2);
      return;
    }
    catch (IOException localIOException)
    {
      // IOException is rethrown unchecked, so callers do not need to declare it.
      throw new IllegalStateException(localIOException);
    }
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if (this == paramObject)
      return true;
    if (!(paramObject instanceof ExtensionDescriptor))
      return false;
    ExtensionDescriptor localOther = (ExtensionDescriptor)paramObject;
    // The converter plays no part in equality.
    return this.type == localOther.type
      && this.messageClass == localOther.messageClass
      && this.tag == localOther.tag
      && this.repeated == localOther.repeated;
  }

  @Override
  public final int hashCode()
  {
    // 1147 is 37 * 31. The hash mixes the same four fields that equals compares, keeping equal
    // descriptors' hashes equal.
    int i = 1147 + this.type;
    int j = i * 31;
    int k = this.messageClass.hashCode();
    int m = j + k;
    int n = m * 31;
    int i1 = this.tag;
    int i2 = n + i1;
    int i3 = i2 * 31;
    int i4;
    if (this.repeated)
      i4 = 1;
    else
      i4 = 0;
    return i3 + i4;
  }
}
