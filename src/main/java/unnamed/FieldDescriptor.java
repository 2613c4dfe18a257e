package unnamed;

/**
 * Represents a type of field in a message.
 */
public interface FieldDescriptor<T extends FieldDescriptor<T>> extends Comparable<T> {
  /** Get the field number. */
  int getNumber();

  /** Is this field repeated? */
  boolean isRepeated();

  /** Can this field be packed? */
  boolean isPacked();

  /** Get the type of this field as it is used at the Java language level. */
  JavaType getLiteJavaType();

  /** Get the type of this field as it is used at the protocol buffer language level. */
  FieldType getLiteType();

  /**
   * Merge {@code value} into {@code builder} and return the builder.
   */
  MessageLiteBuilder mergeFrom(
      MessageLiteBuilder builder, Cloneable2 value);

  /**
   * Merges {@code from} into {@code to}.
   */
  public DeepCopyable internalMergeFrom(
      DeepCopyable to, DeepCopyable from);
}
