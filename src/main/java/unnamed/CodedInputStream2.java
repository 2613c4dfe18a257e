/*
 * Abstract base for decoders of tagged fields, with varint, zigzag-signed, fixed-width, string,
 * bytes and nested-message readers. All readers are left to subclasses. The base holds the shared
 * state: last tag, end flag, recursion and size limits. The byte-array factory wraps a range in
 * ByteArrayCodedInput and bounds it with pushLimit so reads cannot run past the given length.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth.zzdk;

import java.io.IOException;

public abstract class CodedInputStream2 {
    public boolean atEnd;
    public InputSource input;
    public int lastTag;
    public int recursionLimit;
    public int sizeLimit;

    /**
     * Throws the checked zzdk type when the tag last read does not match the given value.
     */
    public abstract void checkLastTagWas(int i) throws zzdk;

    public abstract int getBytesUntilLimit();

    public abstract boolean isAtEnd() throws IOException;

    public abstract void popLimit(int i);

    /**
     * pushLimit and checkLastTagWas are the only members declared to throw zzdk; newInstance turns
     * it into an unchecked exception.
     */
    public abstract int pushLimit(int i) throws zzdk;

    public abstract boolean readBool() throws IOException;

    public abstract ByteString2 readBytes() throws IOException;

    public abstract double readDouble() throws IOException;

    public abstract int readEnum() throws IOException;

    public abstract int readFixed32() throws IOException;

    public abstract long readFixed64() throws IOException;

    public abstract float readFloat() throws IOException;

    public abstract int readInt32() throws IOException;

    public abstract long readInt64() throws IOException;

    /**
     * Nested messages are parsed by the supplied MessageParser with the given extension registry.
     */
    public abstract <T extends MessageLite2> T readMessage(MessageParser<T> messageParser, ExtensionRegistry2 extensionRegistry) throws IOException;

    public abstract long readRawVarint64() throws IOException;

    public abstract int readSFixed32() throws IOException;

    public abstract long readSFixed64() throws IOException;

    public abstract int readSInt32() throws IOException;

    public abstract long readSInt64() throws IOException;

    public abstract int readTag() throws IOException;

    public abstract int readUInt32() throws IOException;

    public abstract long readUInt64() throws IOException;

    public abstract String readString() throws IOException;

    public abstract String readStringRequireUtf8() throws IOException;

    public abstract boolean skipField(int i) throws IOException;

    public abstract void skipRawBytes(int i) throws IOException;

    /**
     * Defaults: nesting depth 100, size limit Integer.MAX_VALUE, and not at end.
     */
    public CodedInputStream2() {
        this.recursionLimit = 100;
        this.sizeLimit = Integer.MAX_VALUE;
        this.atEnd = false;
    }

    /**
     * The access argument does not change the defaults; this constructor delegates to the
     * no-argument one.
     */
    public CodedInputStream2(CodedInputStreamAccess access) {
        this();
    }

    public static CodedInputStream2 newInstance(byte[] buffer, int offset, int length) {
        return newInstance(buffer, offset, length, false);
    }

    public static CodedInputStream2 newInstance(byte[] buffer, int offset, int length, boolean immutable) {
        ByteArrayCodedInput byteArrayCodedInput = new ByteArrayCodedInput(buffer, offset, length, false, null);
        try {
            // The limit equals length, so reads stop at offset plus length even if the array goes
            // further.
            byteArrayCodedInput.pushLimit(length);
            return byteArrayCodedInput;
        } catch (zzdk e) {
            // The checked zzdk from pushLimit is rethrown unchecked, so the factory declares no
            // exception.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns the previous limit so a caller can restore it later. Zero is allowed; a negative
     * value throws.
     */
    public final int setRecursionLimit(int i) {
        if (i < 0) {
            // 47 is only the builder's starting capacity; a longer message still builds.
            StringBuilder sb = new StringBuilder(47);
            sb.append("Recursion limit cannot be negative: ");
            sb.append(i);
            throw new IllegalArgumentException(sb.toString());
        }
        int i2 = this.recursionLimit;
        this.recursionLimit = i;
        return i2;
    }
}
