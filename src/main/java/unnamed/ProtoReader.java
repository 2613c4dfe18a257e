/*
 * Reader contract for decoding protocol-buffer fields. Callers look at the current field's tag or
 * number, then call the typed read that matches its type, or skipField to pass over it. Scalar
 * reads return one value and list reads add values to the list they are given. Message, group and
 * map reads also take a schema or entry metadata plus an extension lookup.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ProtoReader {
    int getTag();

    /**
     * Groups are a deprecated protobuf wire format; readGroup and readGroupList are marked
     * deprecated to match.
     */
    @Deprecated
    <T> T readGroup(MessageSchema<T> schema, ExtensionLookup extensions) throws IOException;

    <T> void readMessageList(List<T> target, MessageSchema<T> schema, ExtensionLookup extensions) throws IOException;

    <K, V> void readMap(Map<K, V> target, MapEntryMetadata<K, V> metadata, ExtensionLookup extensions) throws IOException;

    long readInt64() throws IOException;

    <T> T readMessage(MessageSchema<T> schema, ExtensionLookup extensions) throws IOException;

    @Deprecated
    <T> void readGroupList(List<T> target, MessageSchema<T> schema, ExtensionLookup extensions) throws IOException;

    long readUInt64() throws IOException;

    /**
     * Each List method puts its decoded values into target and returns nothing.
     */
    void readDoubleList(List<Double> target) throws IOException;

    int readInt32() throws IOException;

    void readInt64List(List<Long> target) throws IOException;

    long readFixed64() throws IOException;

    void readFloatList(List<Float> target) throws IOException;

    void readStringList(List<String> target) throws IOException;

    boolean readBool() throws IOException;

    int readFixed32() throws IOException;

    void readBytesList(List<LazyByteString> target) throws IOException;

    long readSFixed64() throws IOException;

    void readStringListRequireUtf8(List<String> target) throws IOException;

    int readUInt32() throws IOException;

    void readBoolList(List<Boolean> target) throws IOException;

    int readEnum() throws IOException;

    void readInt32List(List<Integer> target) throws IOException;

    int readSFixed32() throws IOException;

    void readFixed32List(List<Integer> target) throws IOException;

    long readSInt64() throws IOException;

    void readUInt32List(List<Integer> target) throws IOException;

    int readSInt32() throws IOException;

    void readUInt64List(List<Long> target) throws IOException;

    int getFieldNumber() throws IOException;

    void readFixed64List(List<Long> target) throws IOException;

    void readEnumList(List<Integer> target) throws IOException;

    boolean skipField() throws IOException;

    String readStringRequireUtf8() throws IOException;

    void readSFixed32List(List<Integer> target) throws IOException;

    LazyByteString readBytes() throws IOException;

    void readSFixed64List(List<Long> target) throws IOException;

    void readSInt64List(List<Long> target) throws IOException;

    double readDouble() throws IOException;

    float readFloat() throws IOException;

    String readString() throws IOException;

    void readSInt32List(List<Integer> target) throws IOException;
}
