/*
 * A protocol-buffer style message with six optional fields: two nested messages, three booleans
 * and one string. A null field means unset. mergeFrom reads fields until tag 0 or an unknown field
 * that cannot be parsed. writeTo and computeSize cover only non-null fields and then add the
 * unknown fields through super. equals and hashCode treat empty unknown fields the same as null.
 */
package unnamed;

import java.io.IOException;

public final class ProtoMessage extends ExtendableMessage2<ProtoMessage> {
  public static volatile ProtoMessage[] emptyCache;
  public NestedMessage nestedRecord;
  public NestedDetails nestedDetails;
  public Boolean flagOne;
  public String title;
  public Boolean flagTwo;
  public Boolean flagThree;

  public static ProtoMessage[] getEmptyCache() {
    // Double-checked locking on a volatile field lazily builds one shared zero-length array, and
    // the second check stops two threads from each making one.
    if (emptyCache == null) {
      synchronized (LockHolder.LOCK) {
        if (emptyCache == null) {
          emptyCache = new ProtoMessage[0];
        }
      }
    }
    return emptyCache;
  }

  public ProtoMessage() {
    nestedRecord = null;
    nestedDetails = null;
    flagOne = null;
    title = null;
    flagTwo = null;
    flagThree = null;
    unknownFields = null;
    cachedSize = -1;
  }

  @Override
  public final MessageBase mergeFrom(CodedReader input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // Each tag is the field number shifted left 3 bits, OR the wire type: 10 is field 1
      // length-delimited, 18 field 2, 24 field 3 varint, 34 field 4 length-delimited, 40 field 5,
      // 48 field 6.
      switch (tag) {
        case 0:
          return this;

        case 10:
          // A repeated nested field is merged into the existing object rather than replacing it.
          if (nestedRecord == null) {
            nestedRecord = new NestedMessage();
          }
          input.readMessage(nestedRecord);
          break;

        case 18:
          if (nestedDetails == null) {
            nestedDetails = new NestedDetails();
          }
          input.readMessage(nestedDetails);
          break;

        case 24:
          flagOne = input.readBool();
          break;

        case 34:
          title = input.readString();
          break;

        case 40:
          flagTwo = input.readBool();
          break;

        case 48:
          flagThree = input.readBool();
          break;

        default:
          // Unrecognized tags are kept as unknown fields; if that fails, parsing stops and returns
          // the message so far.
          if (!super.parseUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }

  @Override
  public final void writeTo(CodedWriter output) throws IOException {
    if (nestedRecord != null) {
      output.writeMessage(1, nestedRecord);
    }

    if (nestedDetails != null) {
      output.writeMessage(2, nestedDetails);
    }

    if (flagOne != null) {
      output.writeBool(3, flagOne);
    }

    if (title != null) {
      output.writeString(4, title);
    }

    if (flagTwo != null) {
      output.writeBool(5, flagTwo);
    }

    if (flagThree != null) {
      output.writeBool(6, flagThree);
    }

    // Unknown fields are written after the known ones.
    super.writeTo(output);
  }

  @Override
  public final int computeSize() {
    int size = super.computeSize();
    if (nestedRecord != null) {
      size += CodedWriter.computeMessageSize(1, nestedRecord);
    }

    if (nestedDetails != null) {
      size += CodedWriter.computeMessageSize(2, nestedDetails);
    }

    if (flagOne != null) {
      // A boolean takes its tag plus one byte for the value.
      size += CodedWriter.computeTagSize(3)
          + 1;
    }

    if (title != null) {
      size += CodedWriter.computeStringSize(4, title);
    }

    if (flagTwo != null) {
      size += CodedWriter.computeTagSize(5)
          + 1;
    }

    if (flagThree != null) {
      size += CodedWriter.computeTagSize(6)
          + 1;
    }

    return size;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof ProtoMessage)) {
      return false;
    }

    ProtoMessage n = (ProtoMessage) o;
    if (nestedRecord == null) {
      if (n.nestedRecord != null) {
        return false;
      }
    } else if (!nestedRecord.equals(n.nestedRecord)) {
      return false;
    }

    if (nestedDetails == null) {
      if (n.nestedDetails != null) {
        return false;
      }
    } else if (!nestedDetails.equals(n.nestedDetails)) {
      return false;
    }

    if (flagOne == null) {
      if (n.flagOne != null) {
        return false;
      }
    } else if (!flagOne.equals(n.flagOne)) {
      return false;
    }

    if (title == null) {
      if (n.title != null) {
        return false;
      }
    } else if (!title.equals(n.title)) {
      return false;
    }

    if (flagTwo == null) {
      if (n.flagTwo != null) {
        return false;
      }
    } else if (!flagTwo.equals(n.flagTwo)) {
      return false;
    }

    if (flagThree == null) {
      if (n.flagThree != null) {
        return false;
      }
    } else if (!flagThree.equals(n.flagThree)) {
      return false;
    }

    // A null and an empty unknown-field set count as equal in both directions.
    if (unknownFields != null && !unknownFields.isEmpty()) {
      return unknownFields.equals(n.unknownFields);
    }

    return n.unknownFields == null || n.unknownFields.isEmpty();
  }

  @Override
  public final int hashCode() {
    // 527 is 17 × 31, the usual seed; each field then adds 0 when unset.
    int result = 527 + getClass().getName().hashCode();
    result = result * 31 + (nestedRecord == null ? 0 : nestedRecord.hashCode());
    result = result * 31
        + (nestedDetails == null ? 0 : nestedDetails.hashCode());
    result = result * 31
        + (flagOne == null ? 0 : flagOne.hashCode());
    result = result * 31
        + (title == null ? 0 : title.hashCode());
    result = result * 31
        + (flagTwo == null ? 0 : flagTwo.hashCode());
    result = result * 31
        + (flagThree == null ? 0 : flagThree.hashCode());
    result = result * 31
        + (unknownFields == null || unknownFields.isEmpty() ? 0 : unknownFields.hashCode());
    return result;
  }
}
