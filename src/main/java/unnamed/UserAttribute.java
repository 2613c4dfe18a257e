/*
 * Holds a message with name and value strings that start empty. A shared default instance is
 * created and registered when the class loads. The dispatch method a picks its action from KDa.a[i
 * - 1]. It can create an instance or a builder, return the default, return schema data, or lazily
 * create a single shared parser. The builder starts from that shared default.
 */
package unnamed;

public final class UserAttribute extends QCa<UserAttribute, UserAttribute.Builder> implements wDa {
    public static volatile EDa<UserAttribute> PARSER;
    public static final UserAttribute DEFAULT_INSTANCE;
    public int bitField;
    public String name;
    public String value;

    static {
        DEFAULT_INSTANCE = new UserAttribute();
        // The default is registered with QCa before any instance or builder can be created,
        // because the Builder constructor reads it.
        QCa.a(UserAttribute.class, UserAttribute.DEFAULT_INSTANCE);
    }

    /**
     * Both fields start as empty strings rather than null.
     */
    public UserAttribute() {
        this.name = "";
        this.value = "";
    }

    public static final class Builder extends zza<UserAttribute, Builder> implements wDa {
        public Builder() {
            super(UserAttribute.getDefaultInstance());
        }
    }

    @Override
    public final Object a(final int i, final Object o, final Object o2) {
        // Index i - 1 must fall within KDa.a. A value outside 1 to 7 throws
        // UnsupportedOperationException.
        switch (KDa.a[i - 1]) {
            case 1:
                return new UserAttribute();
            case 2:
                return new Builder();
            case 3:
                return QCa.a(UserAttribute.DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 4:
                return UserAttribute.DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking builds the parser at most once. Because PARSER is
                // volatile, other threads see the fully constructed parser.
                EDa<UserAttribute> parser = UserAttribute.PARSER;
                if (parser == null) {
                    synchronized (UserAttribute.class) {
                        parser = UserAttribute.PARSER;
                        if (parser == null) {
                            PARSER = (parser = new zzb<>(UserAttribute.DEFAULT_INSTANCE));
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static EDa<UserAttribute> parser() {
        return (EDa<UserAttribute>) UserAttribute.DEFAULT_INSTANCE.a(zze.g, null, null);
    }

    public static UserAttribute getDefaultInstance() {
        return UserAttribute.DEFAULT_INSTANCE;
    }
}
