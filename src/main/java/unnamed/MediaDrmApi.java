/*
 * Interface for DRM sessions that produces media crypto handles of type T. openSession returns a
 * session id, which the key, key status and closeSession calls then take. Provisioning and key
 * requests carry request bytes plus a default URL, and their responses are handed back through
 * provideProvisionResponse and provideKeyResponse. Failures use the android.media exception types.
 */
package unnamed;

import android.media.DeniedByServerException;
import android.media.MediaCryptoException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public interface MediaDrmApi<T extends MediaCryptoHandle> {

    public interface KeyRequest {
        byte[] getData();

        String getDefaultUrl();
    }

    /**
     * Receives events with the session id, the event and extra codes, and any data bytes.
     */
    public interface OnEventListener<T extends MediaCryptoHandle> {
        void onEvent(MediaDrmApi<? extends T> mediaDrmApi, byte[] sessionId, int event, int extra, byte[] data);
    }

    public interface ProvisionRequest {
        byte[] getData();

        String getDefaultUrl();
    }

    T createMediaCrypto(UUID uuid, byte[] initData) throws MediaCryptoException;

    void closeSession(byte[] sessionId);

    /**
     * Declared to throw NotProvisionedException, which signals that provisioning must happen
     * before a key request.
     */
    KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType, HashMap<String, String> optionalParameters) throws NotProvisionedException;

    String getPropertyString(String name);

    byte[] getPropertyByteArray(String name);

    ProvisionRequest getProvisionRequest();

    void provideKeyResponse(byte[] sessionId, byte[] response);

    void provideProvisionResponse(byte[] response) throws DeniedByServerException;

    byte[] openSession() throws NotProvisionedException, ResourceBusyException;

    Map<String, String> queryKeyStatus(byte[] sessionId);

    byte[] removeKeys(byte[] scope, byte[] response) throws NotProvisionedException, DeniedByServerException;

    /**
     * Takes a listener for T or a supertype of it, so one general listener can serve more specific
     * implementations.
     */
    void setOnEventListener(OnEventListener<? super T> onEventListener);

    void setPropertyByteArray(String name, byte[] value);

    void setPropertyString(String name, String value);

    void release();
}
