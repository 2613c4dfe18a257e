/*
 * Network request that decodes the response bytes into a String and hands it to a listener.
 * parseNetworkResponse takes the charset from the Content-Type header, or ISO-8859-1 without one,
 * and pairs the text with cache data from CacheUtils; deliverResponse passes the text to
 * notifyListener.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringRequest extends NetworkRequest {

    public final Object lock;
    public ResponseListener2<String> listener;

    public StringRequest(int method, String url, ResponseListener2<String> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.lock = new Object();
        this.listener = listener;
    }

    @Override
    public final NetworkResponse<String> parseNetworkResponse(RawResponse response) {
        try {
            byte[] b = response.data;
            Map map = response.headers;
            String charsetName = "ISO-8859-1";
            String str = (String) map.get("Content-Type");
            if (str != null) {
                String[] split = str.split(";");
                // Starts at 1 to skip the media type; for "text/html; charset=UTF-8" the second
                // part trims to "charset=UTF-8" and yields UTF-8.
                for (int i = 1; i < split.length; i++) {
                    String[] split2 = split[i].trim().split("=");
                    if (split2.length == 2 && split2[0].equals("charset")) {
                        charsetName = split2[1];
                        break;
                    }
                }
            }
            return NetworkResponse.of(new String(b, charsetName), CacheUtils.fromResponse(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            return NetworkResponse.of(new String(response.data), CacheUtils.fromResponse(response));
        }
    }

    @Override
    public void deliverResponse(Object str) {
        notifyListener((String) str);
    }

    public void notifyListener(String str) {
        ResponseListener2<String> responseListener2;
        // The listener is read under the lock but called outside it, so onResponse never runs
        // while the lock is held.
        synchronized (this.lock) {
            responseListener2 = this.listener;
        }
        if (responseListener2 != null) {
            responseListener2.onResponse(str);
        }
    }
}
