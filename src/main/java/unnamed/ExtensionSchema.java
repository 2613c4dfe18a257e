/*
 * Accesses the extension field set stored on extendable lite messages, for the ExtensionSchemaBase
 * contract. Messages are cast to GeneratedLiteMessage.ExtendableMessage, so the set and get
 * accessors require that type; hasExtensions is the check for it. Lookup by field number is
 * delegated to the ExtensionRegistry. getMutableExtensions and makeImmutable work on the same
 * stored set, so after makeImmutable has run, the next mutable request replaces that set with a
 * copy.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class ExtensionSchema extends ExtensionSchemaBase<Object> {
    public ExtensionSchema() {
    }

    @Override
    public final int extensionNumber(Map.Entry<?, ?> entry) {
        entry.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final Object findExtensionByNumber(ExtensionRegistry registry, LiteMessage defaultInstance, int number) {
        return registry.findExtension(defaultInstance, number);
    }

    @Override
    public final <UT, UB> UB parseExtension(ProtoReader reader, Object extension, ExtensionRegistry registry, ExtensionFieldSet<Object> extensions, UB unknownFields, UnknownFieldHandler<UT, UB> unknownFieldHandler) throws IOException {
        throw new NoSuchMethodError();
    }

    @Override
    public final void serializeExtension(ProtoWriter writer, Map.Entry<?, ?> entry) throws IOException {
        entry.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final void parseMessageSetItem(ProtoReader reader, Object extension, ExtensionRegistry registry, ExtensionFieldSet<Object> extensions) throws IOException {
        throw new NoSuchMethodError();
    }

    /**
     * Replaces the stored set outright; the message must be an ExtendableMessage.
     */
    @Override
    public final void setExtensions(Object message, ExtensionFieldSet<Object> extensions) {
        ((GeneratedLiteMessage.ExtendableMessage) message).extensions = extensions;
    }

    @Override
    public final void parseMessageSetItemData(LazyByteString data, Object extension, ExtensionRegistry registry, ExtensionFieldSet<Object> extensions) throws IOException {
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean hasExtensions(LiteMessage message) {
        // True only for ExtendableMessage instances, the one type the other accessors can cast to;
        // false for null.
        return message instanceof GeneratedLiteMessage.ExtendableMessage;
    }

    @Override
    public final ExtensionFieldSet<Object> getExtensions(Object message) {
        return ((GeneratedLiteMessage.ExtendableMessage) message).extensions;
    }

    /**
     * Changes belong in the returned set, which may be a fresh copy. The copy is stored back on
     * the message, so later getExtensions calls see it.
     */
    @Override
    public final ExtensionFieldSet<Object> getMutableExtensions(Object message) {
        ExtensionFieldSet extensions = getExtensions(message);
        // an immutable set is copied before it is handed out for changes
        if (extensions.isImmutable()) {
            extensions = (ExtensionFieldSet) extensions.clone();
            setExtensions(message, extensions);
        }
        return extensions;
    }

    /**
     * Marks the stored set itself, so a later getMutableExtensions copies it instead of editing
     * it.
     */
    @Override
    public final void makeImmutable(Object message) {
        getExtensions(message).makeImmutable();
    }
}
