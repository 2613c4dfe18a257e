/*
 * Drives one reference-counted media DRM session from open through provisioning and key loading to
 * close. The first open starts a background request thread, opens the platform session and asks
 * for keys. Key and provisioning requests run on that thread through the callback, and each
 * response or exception is posted back to the callback looper, where it advances the state. Events
 * raised by the media drm are also moved onto the callback looper. Listeners hear of loaded keys
 * and of errors through the event handler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.exoplayer.drm.KeysExpiredException;
import com.google.android.exoplayer.drm.UnsupportedDrmException;

import java.util.HashMap;
import java.util.UUID;

/**
 * A {@link DrmSessionApi} for a single session.
 */
@TargetApi(18)
public class DefaultDrmSession<T extends MediaCryptoHandle> implements DrmSessionApi<T> {

  /**
   * Listens for drm session events.
   */
  public interface EventListener {
    /**
     * Invoked each time keys are loaded.
     */
    void onKeysChanged();

    /**
     * Invoked when a session error occurs.
     *
     * @param e The corresponding exception.
     */
    void onError(Exception e);
  }

  public static final String CUSTOM_DATA_KEY = "PRCustomData";

  /**
   * Request and response messages share these codes: the request thread echoes msg.what back, so
   * one code routes a request out and its response home.
   */
  public static final int MSG_PROVISION = 0;
  public static final int MSG_KEY = 1;

  /**
   * The overload that takes no UUID uses this scheme, and below API 21 its PSSH data is extracted
   * from the init data.
   */
  public static final UUID WIDEVINE_UUID = new UUID(
      0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
  public static final UUID PLAYREADY_UUID = new UUID(
      0x9A04F07998404286L, 0xAB92E65BE0885F95L);

  /**
   * Both handlers run on the callback looper; one takes media drm events, and the other takes
   * request results posted back from the request thread.
   */
  public final MediaDrmHandler mediaDrmHandler;
  public final PostResponseHandler postResponseHandler;
  public final EventListener eventListener;
  public final Handler eventHandler;

  public final UUID uuid;
  public final DrmRequestCallback callback;
  public final HashMap<String, String> optionalParameters;
  public final MediaDrmApi<T> mediaDrm;

  /**
   * Created by the first open and torn down by the last close; requestHandler runs on this thread,
   * so callback requests run off the callback looper.
   */
  public HandlerThread requestThread;
  public Handler requestHandler;

  // 0: error, 1: idle, 2: opening, 3: opened, 4: opened with keys.
  public int state;
  /**
   * Counts open calls not yet matched by close; only the change from 0 to 1 and from 1 to 0 does
   * any work.
   */
  public int openCount;

  public T mediaCrypto;
  public Exception lastError;
  public DrmInitData.SchemeInitData schemeInitData;
  /**
   * Null until the platform session opens; close uses it to decide whether a session must be
   * closed.
   */
  public byte[] sessionId;

  /**
   * Set while a provisioning request is in flight, so that several triggers, such as a key error
   * and a provisioning event, send only one request.
   */
  public boolean provisioningPending;


  /**
   * Creates a Widevine session that uses a new {@link PlatformMediaDrm}.
   *
   * @param callbackLooper The looper of the internal handlers.
   * @param callback       Performs key and provisioning requests.
   * @param optionalParameters Optional key request parameters, may be null.
   * @param eventHandler   A handler for events.
   * @param eventListener  An optional listener for drm session events.
   */
  public static DefaultDrmSession<PlatformMediaCrypto> newInstance(
      Looper callbackLooper, DrmRequestCallback callback, HashMap<String, String> optionalParameters,
      Handler eventHandler, EventListener eventListener) throws UnsupportedDrmException {
    return newInstance(WIDEVINE_UUID, callbackLooper, callback, optionalParameters, eventHandler,
        eventListener);
  }

  /**
   * Creates a PlayReady session that uses a new {@link PlatformMediaDrm}. A non-empty
   * custom data string is passed as key request parameter {@link #CUSTOM_DATA_KEY}.
   */
  public static DefaultDrmSession<PlatformMediaCrypto> newInstance(
      Looper callbackLooper, DrmRequestCallback callback, String optionalKeyRequestParameters,
      Handler eventHandler, EventListener eventListener) throws UnsupportedDrmException {
    HashMap<String, String> optionalParameters;
    // TextUtils.isEmpty treats null and "" alike, so either gives null parameters; "abc" gives a
    // map of PRCustomData to "abc".
    if (!TextUtils.isEmpty(optionalKeyRequestParameters)) {
      optionalParameters = new HashMap<>();
      optionalParameters.put(CUSTOM_DATA_KEY, optionalKeyRequestParameters);
    } else {
      optionalParameters = null;
    }
    return newInstance(PLAYREADY_UUID, callbackLooper, callback, optionalParameters, eventHandler,
        eventListener);
  }

  /**
   * Creates a session for the given scheme that uses a new {@link PlatformMediaDrm}.
   */
  public static DefaultDrmSession<PlatformMediaCrypto> newInstance(
      UUID uuid, Looper callbackLooper, DrmRequestCallback callback,
      HashMap<String, String> optionalParameters, Handler eventHandler, EventListener eventListener)
      throws UnsupportedDrmException {
    return newInstance(uuid, callbackLooper, callback, optionalParameters, eventHandler,
        eventListener, createMediaDrm(uuid));
  }

  /**
   * Creates a session for the given scheme that uses the given media drm.
   */
  public static <T extends MediaCryptoHandle> DefaultDrmSession<T> newInstance(
      UUID uuid, Looper callbackLooper, DrmRequestCallback callback,
      HashMap<String, String> optionalParameters, Handler eventHandler, EventListener eventListener,
      MediaDrmApi<T> mediaDrm) throws UnsupportedDrmException {
    return new DefaultDrmSession<T>(uuid, callbackLooper, callback, optionalParameters, eventHandler,
        eventListener, mediaDrm);
  }

  /**
   * @param uuid            The UUID of the drm scheme.
   * @param callbackLooper  The looper of the internal handlers.
   * @param callback        Performs key and provisioning requests.
   * @param optionalParameters The optional key request parameters.
   * @param eventHandler    A handler for events.
   * @param eventListener   An optional listener for drm session events.
   * @param mediaDrm        A {@link MediaDrmApi} instance.
   */
  public DefaultDrmSession(UUID uuid, Looper callbackLooper, DrmRequestCallback callback,
      HashMap<String, String> optionalParameters, Handler eventHandler, EventListener eventListener,
      MediaDrmApi<T> mediaDrm) throws UnsupportedDrmException {
    this.uuid = uuid;
    this.callback = callback;
    this.optionalParameters = optionalParameters;
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
    this.mediaDrm = mediaDrm;

    mediaDrm.setOnEventListener(new MediaDrmEventListener());
    mediaDrmHandler = new MediaDrmHandler(callbackLooper);
    postResponseHandler = new PostResponseHandler(callbackLooper);
    state = 1;
  }

  @Override
  public final int getState() {
    return state;
  }

  @Override
  public final T getMediaCrypto() {
    // Media crypto exists only once the platform session has opened (states 3 and 4); any other
    // state means the call came out of order.
    if (state != 3 && state != 4) {
      throw new IllegalStateException();
    }
    return mediaCrypto;
  }

  @Override
  public boolean requiresSecureDecoder(String mimeType) {
    if (state != 3 && state != 4) {
      throw new IllegalStateException();
    }
    return mediaCrypto.requiresSecureDecoder(mimeType);
  }

  @Override
  public final Exception getError() {
    // The last error is reported only while in the error state; close clears it and returns to
    // idle.
    return state == 0 ? lastError : null;
  }

  // Provided access to MediaDrm methods

  public final String queryKeyStatus(String key) {
    return mediaDrm.getPropertyString(key);
  }

  public final void setPropertyString(String key, String value) {
    mediaDrm.setPropertyString(key, value);
  }

  public final byte[] getPropertyByteArray(String key) {
    return mediaDrm.getPropertyByteArray(key);
  }

  public final void setPropertyByteArray(String key, byte[] value) {
    mediaDrm.setPropertyByteArray(key, value);
  }

  @Override
  public void open(DrmInitData drmInitData) {
    // Only the first open does work; two opens leave openCount at 2, and the second returns here.
    if (++openCount != 1) {
      // Already opened.
      return;
    }
    // The request thread starts before the scheme data is checked, so close can quit it even when
    // open fails below.
    if (requestHandler == null) {
      requestThread = new HandlerThread("DrmRequestHandler");
      requestThread.start();
      requestHandler = new PostRequestHandler(requestThread.getLooper());
    }
    if (schemeInitData == null) {
      schemeInitData = drmInitData.getSchemeInitData(uuid);
      // Media without data for this scheme moves the session to the error state while openCount
      // stays 1, so later opens return early until close.
      if (schemeInitData == null) {
        notifyError(new IllegalStateException("Media does not support uuid: " + uuid));
        return;
      }
      // Below API 21 the init data is replaced by the Widevine data found in it, if any.
      if (DeviceInfo.SDK_INT < 21) {
        byte[] psshData = PsshParser.parseSchemeData(schemeInitData.data, WIDEVINE_UUID);
        if (psshData != null) {
          schemeInitData = new DrmInitData.SchemeInitData(schemeInitData.mimeType, psshData);
        }
      }
    }
    // State 2 marks the platform session as not yet open; onProvisionResponse uses it to retry
    // opening instead of asking for keys.
    state = 2;

    openInternal(true);
  }

  @Override
  public void close() {
    // Only the close that brings the count back to 0 tears down, so two opens need two closes.
    if (--openCount != 0) {
      // Still opened by others.
      return;
    }
    // Setting idle before clearing makes any response already under way count as stale in the
    // response handlers.
    state = 1;
    provisioningPending = false;

    // Pending events and responses are dropped so nothing from this session runs after close.
    mediaDrmHandler.removeCallbacksAndMessages(null);
    postResponseHandler.removeCallbacksAndMessages(null);

    requestHandler.removeCallbacksAndMessages(null);
    requestHandler = null;
    requestThread.quit();
    requestThread = null;

    schemeInitData = null;
    mediaCrypto = null;
    lastError = null;

    if (sessionId != null) {
      mediaDrm.closeSession(sessionId);
      sessionId = null;
    }
  }

  /**
   * allowProvisioning is false on the retry after provisioning, so a second
   * NotProvisionedException becomes an error instead of another provisioning round.
   */
  private void openInternal(boolean allowProvisioning) {
    try {
      sessionId = mediaDrm.openSession();
      mediaCrypto = mediaDrm.createMediaCrypto(uuid, sessionId);
      // State 3 is set before the key request so that onKeyResponse accepts the answer.
      state = 3;
      sendKeyRequest();
    } catch (NotProvisionedException e) {
      if (allowProvisioning) {
        sendProvisionRequest();
      } else {
        notifyError(e);
      }
    } catch (Exception e) {
      notifyError(e);
    }
  }

  private void sendProvisionRequest() {
    if (provisioningPending) {
      return;
    }
    provisioningPending = true;
    MediaDrmApi.ProvisionRequest provisionRequest = mediaDrm.getProvisionRequest();
    requestHandler.obtainMessage(MSG_PROVISION, provisionRequest).sendToTarget();
  }

  private void onProvisionResponse(Object response) {
    // Cleared before the stale check, so even a late response allows a new provisioning request.
    provisioningPending = false;

    if (state != 2 && state != 3 && state != 4) {
      // This event is stale.
      return;
    }

    if (response instanceof Exception) {
      notifyError((Exception) response);
      return;
    }

    try {
      mediaDrm.provideProvisionResponse((byte[]) response);
      // If still opening, the platform session never opened, so opening is retried; otherwise
      // provisioning interrupted a key request, which is sent again.
      if (state == 2) {
        openInternal(false);
      } else {
        sendKeyRequest();
      }
    } catch (DeniedByServerException e) {
      notifyError(e);
    }
  }

  private void sendKeyRequest() {
    try {
      // Streaming keys are requested with the scheme data, mime type and optional parameters, and
      // the request is handed to the request thread.
      MediaDrmApi.KeyRequest keyRequest = mediaDrm.getKeyRequest(sessionId, schemeInitData.data,
          schemeInitData.mimeType, MediaDrm.KEY_TYPE_STREAMING, optionalParameters);
      requestHandler.obtainMessage(MSG_KEY, keyRequest).sendToTarget();
    } catch (NotProvisionedException e) {
      handleKeyError(e);
    }
  }

  private void onKeyResponse(Object response) {
    // Keys apply only to an open session; responses that arrive after close or after an error are
    // dropped.
    if (state != 3 && state != 4) {
      // This event is stale.
      return;
    }

    if (response instanceof Exception) {
      handleKeyError((Exception) response);
      return;
    }

    try {
      mediaDrm.provideKeyResponse(sessionId, (byte[]) response);
      // Keys are marked loaded before the notifier is posted, and it is posted only when both the
      // event handler and the listener exist.
      state = 4;
      if (eventHandler != null && eventListener != null) {
        eventHandler.post(new KeysLoadedNotifier(this));
      }
    } catch (Exception e) {
      handleKeyError(e);
    }
  }

  private void handleKeyError(Exception e) {
    // A key error caused by missing provisioning starts provisioning; the provision response then
    // resends the key request, because the state is 3 by then.
    if (e instanceof NotProvisionedException) {
      sendProvisionRequest();
    } else {
      notifyError(e);
    }
  }

  private void notifyError(final Exception e) {
    lastError = e;
    if (eventHandler != null && eventListener != null) {
      eventHandler.post(new ErrorNotifier(this, e));
    }
    // An error after keys have loaded keeps state 4, so getMediaCrypto keeps working and getError
    // returns null; earlier errors move the session to 0.
    if (state != 4) {
      state = 0;
    }
  }

  /**
   * Rejection of the scheme by the platform maps to reason 1, and any other construction failure
   * maps to reason 2.
   */
  public static PlatformMediaDrm createMediaDrm(UUID uuid) throws UnsupportedDrmException {
    try {
      return new PlatformMediaDrm(uuid);
    } catch (UnsupportedSchemeException e) {
      throw new UnsupportedDrmException(1, e);
    } catch (Exception e) {
      throw new UnsupportedDrmException(2, e);
    }
  }

  @SuppressLint("HandlerLeak")
  private class PostResponseHandler extends Handler {

    public PostResponseHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_PROVISION:
          onProvisionResponse(msg.obj);
          break;
        case MSG_KEY:
          onKeyResponse(msg.obj);
          break;
      }
    }

  }

  @SuppressLint("HandlerLeak")
  private class PostRequestHandler extends Handler {

    public PostRequestHandler(Looper backgroundLooper) {
      super(backgroundLooper);
    }

    @Override
    public void handleMessage(Message msg) {
      // Runs on the request thread; the callback is called synchronously, and any exception
      // becomes the response itself, so failures take the same path back as results.
      Object response;
      try {
        switch (msg.what) {
          case MSG_PROVISION:
            response = callback.executeProvisionRequest(uuid, (MediaDrmApi.ProvisionRequest) msg.obj);
            break;
          case MSG_KEY:
            response = callback.executeKeyRequest(uuid, (MediaDrmApi.KeyRequest) msg.obj);
            break;
          default:
            // An unknown code throws inside the try, so it is caught and posted back, where the
            // response handler has no case for it.
            throw new RuntimeException();
        }
      } catch (Exception e) {
        response = e;
      }
      postResponseHandler.obtainMessage(msg.what, response).sendToTarget();
    }

  }

  @SuppressLint("HandlerLeak")
  private class MediaDrmHandler extends Handler {

    public MediaDrmHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // Events are ignored unless the session is held open and the platform session is open.
      if (openCount == 0 || (state != 3 && state != 4)) {
        return;
      }
      switch (msg.what) {
        case MediaDrm.EVENT_PROVISION_REQUIRED:
          // Keys no longer count as loaded; once provisioning answers, keys are requested again.
          state = 3;
          sendProvisionRequest();
          break;
        case MediaDrm.EVENT_KEY_REQUIRED:
          sendKeyRequest();
          break;
        case MediaDrm.EVENT_KEY_EXPIRED:
          // Dropping to 3 first lets notifyError move the session to the error state, which it
          // would skip from 4.
          state = 3;
          notifyError(new KeysExpiredException());
          break;
      }
    }

  }

  private class MediaDrmEventListener implements MediaDrmApi.OnEventListener<T> {

    @Override
    public void onEvent(MediaDrmApi<? extends T> md, byte[] sessionId, int event, int extra,
        byte[] data) {
      // Only the event code is forwarded, and session id, extra and data are dropped; handling
      // moves onto the callback looper.
      mediaDrmHandler.sendEmptyMessage(event);
    }

  }

}
