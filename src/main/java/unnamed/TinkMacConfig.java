/*
 * Defines two MAC key-template configurations and registers the MAC key manager catalogue when the
 * class loads. The second template copies the first and only renames it, so it must be declared
 * after the first.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class TinkMacConfig {

    public static final TinkKeyTemplate KEY_TEMPLATE_V1_0_0 = TinkKeyTemplate.newBuilder().setConfigName("TINK_MAC_1_0_0").addEntry(TinkKeyTemplateFactory.createEntry("TinkMac", "Mac", "HmacKey", 0, true)).build();
    public static final TinkKeyTemplate KEY_TEMPLATE_V1_1_0 = TinkKeyTemplate.newBuilder().mergeFrom(KEY_TEMPLATE_V1_0_0).setConfigName("TINK_MAC_1_1_0").build();

    static {
        try {
            registerConfig();
        } catch (GeneralSecurityException e) {
            // A registration failure during class loading becomes an ExceptionInInitializerError,
            // which leaves the class unusable.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void registerConfig() throws GeneralSecurityException {
        KeyManagerRegistry.addCatalogue("TinkMac", new TinkMacKeyManager());
    }
}
