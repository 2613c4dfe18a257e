/*
 * Forwards a gmsg's parameters to native JS. Every map entry becomes a JSON field, the session ID
 * is added under "id", and the object is sent as a sendMessageToNativeJs event.
 */
package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeJsMessageHandler implements zzv<Object> {
    public final SessionHolder session;
    public final JsBridge bridge;

    public NativeJsMessageHandler(SessionHolder session, JsBridge bridge) {
        this.session = session;
        this.bridge = bridge;
    }

    @Override
    public final void zza(Object obj, Map<String, String> map) {
        JSONObject jSONObject = new JSONObject();
        try {
            for (String str : map.keySet()) {
                jSONObject.put(str, map.get(str));
            }
            // Put after the map entries, so it replaces any "id" key the message carried.
            jSONObject.put("id", SessionHolder.getSessionId(this.session));
            this.bridge.send("sendMessageToNativeJs", jSONObject);
        } catch (JSONException e) {
            AdLog.logError("Unable to dispatch sendMessageToNativeJs event", e);
        }
    }
}
