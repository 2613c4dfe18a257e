/*
 * Message with one int field, eleven string fields and two boolean fields, numbered 1 to 14.
 * writeTo and getSerializedSize skip a field under the same tests: when it is 0, false, null or
 * "". This keeps the computed size equal to the number of bytes written, and the superclass adds
 * its own part in both. Parsing reads tags until tag 0 or an unknown tag the superclass refuses.
 * parseFrom fills and returns this same instance.
 */
package unnamed;

import java.io.IOException;

public final class ConfigMessage extends ExtendableMessage<ConfigMessage> {
    public int mode;                  // 1
    public String name;               // 2
    public String title;              // 3
    public String author;             // 4
    public String description;        // 5
    public String url;                // 6
    public String category;           // 7
    public String language;           // 8
    public String region;             // 9
    public String token;              // 10
    public String version;            // 11
    public boolean enabled;           // 12
    public String extra;              // 13
    public boolean debug;             // 14

    public ConfigMessage() {
        mode = 0;
        name = "";
        title = "";
        author = "";
        description = "";
        url = "";
        category = "";
        language = "";
        region = "";
        token = "";
        version = "";
        enabled = false;
        extra = "";
        debug = false;
        cachedSize = -1;
    }

    @Override
    public final void writeTo(MessageWriter output) throws IOException {
        // If the tests here drift from those in getSerializedSize, the size no longer matches the
        // bytes written.
        if (mode != 0) output.writeInt32(1, mode);
        if (name != null && !name.equals("")) output.writeString(2, name);
        if (title != null && !title.equals("")) output.writeString(3, title);
        if (author != null && !author.equals("")) output.writeString(4, author);
        if (description != null && !description.equals("")) output.writeString(5, description);
        if (url != null && !url.equals("")) output.writeString(6, url);
        if (category != null && !category.equals("")) output.writeString(7, category);
        if (language != null && !language.equals("")) output.writeString(8, language);
        if (region != null && !region.equals("")) output.writeString(9, region);
        if (token != null && !token.equals("")) output.writeString(10, token);
        if (version != null && !version.equals("")) output.writeString(11, version);
        if (enabled) output.writeBool(12, enabled);
        if (extra != null && !extra.equals("")) output.writeString(13, extra);
        if (debug) output.writeBool(14, debug);
        // The superclass writes its data after the declared fields.
        super.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        int size = super.getSerializedSize();
        if (mode != 0) size += MessageWriter.computeInt32Size(1, mode);
        if (name != null && !name.equals("")) size += MessageWriter.computeStringSize(2, name);
        if (title != null && !title.equals("")) size += MessageWriter.computeStringSize(3, title);
        if (author != null && !author.equals("")) size += MessageWriter.computeStringSize(4, author);
        if (description != null && !description.equals("")) size += MessageWriter.computeStringSize(5, description);
        if (url != null && !url.equals("")) size += MessageWriter.computeStringSize(6, url);
        if (category != null && !category.equals("")) size += MessageWriter.computeStringSize(7, category);
        if (language != null && !language.equals("")) size += MessageWriter.computeStringSize(8, language);
        if (region != null && !region.equals("")) size += MessageWriter.computeStringSize(9, region);
        if (token != null && !token.equals("")) size += MessageWriter.computeStringSize(10, token);
        if (version != null && !version.equals("")) size += MessageWriter.computeStringSize(11, version);
        // A true bool is written as its tag plus one value byte. For field 12 the tag is 12 << 3 |
        // 0 = 96, which fits in one byte, so the field takes 2 bytes.
        if (enabled) size += MessageWriter.computeTagSize(12) + 1;
        if (extra != null && !extra.equals("")) size += MessageWriter.computeStringSize(13, extra);
        if (debug) size += MessageWriter.computeTagSize(14) + 1;
        return size;
    }

    private final ConfigMessage mergeFrom(MessageReader input) throws IOException {
        while (true) {
            // Each tag is the field number << 3 joined with the wire type. For example, 18 = 2 <<
            // 3 | 2 is the length-delimited string name, and 96 = 12 << 3 | 0 is the varint bool
            // enabled.
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 means the input has no more fields.
                case 0:
                    return this;
                case 8:
                    // The position is saved so that a value FieldValidator rejects can be read
                    // again as an unknown field instead of being stored in mode.
                    int pos = input.getPosition();
                    try {
                        int value = input.readInt32();
                        FieldValidator.checkValue(value);
                        mode = value;
                        break;
                    } catch (IllegalArgumentException e) {
                        input.rewindToPosition(pos);
                        parseUnknownField(input, tag);
                        break;
                    }
                case 18:
                    name = input.readString();
                    break;
                case 26:
                    title = input.readString();
                    break;
                case 34:
                    author = input.readString();
                    break;
                case 42:
                    description = input.readString();
                    break;
                case 50:
                    url = input.readString();
                    break;
                case 58:
                    category = input.readString();
                    break;
                case 66:
                    language = input.readString();
                    break;
                case 74:
                    region = input.readString();
                    break;
                case 82:
                    token = input.readString();
                    break;
                case 90:
                    version = input.readString();
                    break;
                case 96:
                    enabled = input.readBool();
                    break;
                case 106:
                    extra = input.readString();
                    break;
                case 112:
                    debug = input.readBool();
                    break;
                default:
                    // Unknown tags are handed to the superclass; if it returns false, parsing
                    // stops and the message read so far is returned.
                    if (!super.parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    @Override
    public final ProtoMessage parseFrom(MessageReader input) throws IOException {
        // Merges into this instance, so a field that is missing from the input keeps its current
        // value.
        return mergeFrom(input);
    }
}
