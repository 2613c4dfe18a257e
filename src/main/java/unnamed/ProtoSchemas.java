package unnamed;

/** Provides access to the lite and full protobuf extension schemas. */
public final class ProtoSchemas {

    public static final SchemaBase<?> LITE_SCHEMA = new LiteSchema();
    /**
     * Resolved once during class initialisation and left null on any failure, so getFullSchema
     * throws from then on.
     */
    public static final SchemaBase<?> FULL_SCHEMA = loadFullSchema();
    
    /** Returns null when the full runtime is not available. */
    public static SchemaBase<?> loadFullSchema() {
        try {
            // Looked up by name so that no compile-time dependency on the full runtime exists.
            Class<?> clazz = Class.forName("com.google.protobuf.ExtensionSchemaFull");
            return (SchemaBase<?>) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
    
    public static SchemaBase<?> getLiteSchema() {
        return LITE_SCHEMA;
    }
    
    public static SchemaBase<?> getFullSchema() {
        if (FULL_SCHEMA == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
        }
        return FULL_SCHEMA;
    }
}
