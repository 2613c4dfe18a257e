/*
 * Keeps the fields a message doesn't recognize as raw bytes grouped by field number, so they count
 * toward the serialized size, are written back out and survive cloning. Size and writing here
 * cover only these extension fields, and null extensions add nothing.
 */
package unnamed;

import java.io.IOException;

/**
 * Base class for messages that keep fields of unknown type as extensions.
 *
 * @param <M> the message type
 */
public abstract class ExtendableMessage
               <M extends ExtendableMessage<M>> extends NanoMessage {

  /** The unknown value extension fields. */
  public ExtensionArray extensions;

  @Override
  public int getSerializedSize() {
    int size = 0;
    if (extensions != null) {
      for (int i = 0; i < extensions.size(); i++) {
        size += extensions.dataAt(i).computeSerializedSize();
      }
    }
    return size;
  }

  @Override
  public void writeTo(NanoOutput output) throws IOException {
    if (extensions == null) {
      return;
    }
    for (int i = 0; i < extensions.size(); i++) {
      ExtensionData ext = extensions.dataAt(i);
      ext.writeTo(output);
    }
  }

  /**
   * Called when parsing a field that is not of a known type.
   */
   public final boolean parseUnknownField(NanoInput input,
       int tag) throws IOException {
    // The raw bytes of the field are captured by recording the position before skipping and
    // slicing from there to the position after.
    int startPos = input.getPosition();
    if (!input.skipField(tag)) {
      return false;
    }
    // The low three bits of a tag hold the wire type, so shifting them off leaves the field
    // number; tag 26 gives field 3.
    int fieldNumber = tag >>> 3;
    byte[] bytes = input.getData(startPos, input.getPosition() - startPos);
    UnknownField unknownField = new UnknownField(tag, bytes);
    ExtensionData specificExtension = null;
    // The extension array is created on the first unknown field; repeated fields with the same
    // number accumulate in one ExtensionData.
    if (extensions == null) {
      extensions = new ExtensionArray();
    } else {
      specificExtension = extensions.get(fieldNumber);
    }
    if (specificExtension == null) {
      specificExtension = new ExtensionData();
      extensions.put(fieldNumber, specificExtension);
    }
    specificExtension.addUnknownField(unknownField);
    return true;
  }

   @Override
  public final NanoMessage copy() throws CloneNotSupportedException {
    // copy delegates to clone, which also carries over the unknown-field data.
    return (ExtendableMessage) this.clone();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The base copy is made first, and the unknown-field data is then copied onto it.
    ExtendableMessage<M> message = (ExtendableMessage<M>) super.copy();
    NanoInternal.cloneUnknownFieldData(this, message);
    return message;
  }
}
