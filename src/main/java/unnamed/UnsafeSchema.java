/*
 * Schema class whose methods here all throw NoSuchMethodError: newSchema for either kind of
 * SchemaInfo, equals and hashCode. Callers get an error rather than a schema, an equality result
 * or a hash. Its static fields hold an empty int array and an Unsafe instance taken from
 * UnsafeAccess when the class is initialised.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeSchema<T> implements ObjectSchema<T> {
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Unsafe UNSAFE = UnsafeAccess.getUnsafe();


    public static <T> UnsafeSchema<T> newSchema(Class<T> messageClass, SchemaInfo messageInfo,
                                                InstanceFactory newInstanceSchema, Mode listFieldSchema,
                                                UnknownFieldHandler<?, ?> unknownFieldSchema, SchemaBase<?> extensionSchema,
                                                MapFieldHandler mapFieldSchema) {
        if (messageInfo instanceof EncodedSchemaInfo) {
            throw new NoSuchMethodError();
        } else {
            throw new NoSuchMethodError();
        }
    }

    @Override
    public final boolean equals(T message, T other) {
        throw new NoSuchMethodError();
    }

    @Override
    public final int hashCode(T message) {
        throw new NoSuchMethodError();
    }
}
