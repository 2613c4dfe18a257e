/*
 * Performs blocking HTTP GET and form POST calls with OkHttp and returns the response body as a
 * string, or null on failure. A request that fails with UnknownHostException is retried once with
 * forceDNS set. That installs a custom Dns that queries public resolvers directly, then the
 * RescueLib host map, then the fixed Hosts table, and finally the system resolver. getBuilder
 * stores such a failure per host in ExpirablePreferences with an expiry of 60 * 60 * 24, so later
 * requests to that host use the custom Dns at once.
 */
package es.talleza.rescuelib.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.Hosts;
import es.talleza.rescuelib.exceptions.UnresolvableHostException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("WeakerAccess")
public class NetworkHelper {

    public static String Get(String url) {
        return Get(url, null, false);
    }

    public static String Get(String url, HashMap<String, String> headers) {
        return Get(url, headers, false);
    }

    public static String Post(String url, HashMap<String, String> params, HashMap<String, String> headers) {
        return Post(url, params, headers, false);
    }

    /**
     * Returns the body text, or null for any failure other than a first UnknownHostException. That
     * exception triggers exactly one retry, which cannot recurse because forceDNS is then true.
     */
    public static String Post(String url, HashMap<String, String> params, HashMap<String, String> headers, boolean forceDNS) {
        String result = null;
        try {
            if (Application.isDeveloper()) {
                Logs.verbose("Network", "POST: " + url);
            }

            OkHttpClient client = getBuilder(url, forceDNS).build();

            FormBody.Builder formBuilder = new FormBody.Builder();

            // addEncoded sends keys and values exactly as given, so callers must percent-encode
            // them, and params must not be null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.addEncoded(entry.getKey(), entry.getValue());
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            // Null means the browser-like defaults; a non-null map replaces them entirely rather
            // than adding to them.
            if (headers == null)
                headers = getDefaultHeaders();

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }

            requestBuilder.post(formBuilder.build());

            Call call = client.newCall(requestBuilder.build());
            Response r = call.execute();
            // The body is read whatever the HTTP status, so an error page comes back like any
            // other response.
            result = r.body().string();
        } catch (Exception e) {
            /*
                Try again with alternative DNS options
             */
            if (e instanceof UnknownHostException && !forceDNS) {
                Logs.warn("DNS", "UnknownHostException for " + Uri.parse(url).getHost());
                return Post(url, params, headers, true);
            }
        }
        return result;
    }

    public static String Get(String url, HashMap<String, String> headers, boolean forceDNS) {
        String result = null;

        try {
            OkHttpClient client = getBuilder(url, forceDNS).build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            if (headers == null)
                headers = getDefaultHeaders();

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }

            Response r = client.newCall(requestBuilder.build()).execute();
            result = r.body().string();
        } catch (Exception e) {
            /*
                Try again with alternative DNS options
             */
            if (e instanceof UnknownHostException && !forceDNS) {
                Logs.warn("DNS", "UnknownHostException for " + Uri.parse(url).getHost());
                // headers already holds the defaults if it was null, so the retry sends the same
                // headers.
                return Get(url, headers, true);
            }
            e.printStackTrace();
        }

        return result;
    }

    public static OkHttpClient.Builder getBuilder(String url, boolean forceDNS) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.followRedirects(true);

        // The key is built from an MD5 of the host, so every URL on the same host shares one flag.
        String hostnameMD5 = "FORCE_DNS_BY_HOST_" + Strings.md5(Uri.parse(url).getHost());

        // A flag cached from an earlier failure enables the custom Dns without another retry. An
        // explicit forceDNS both sets the flag with expiry 60*60*24 and enables the custom Dns.
        // Otherwise, the system resolver is used.
        if (!forceDNS && ExpirablePreferences.read(hostnameMD5, false)) {
            builder.dns(getDns());
            Logs.verbose("DNS", "Force by cache");
        } else if (forceDNS) {
            ExpirablePreferences.write(hostnameMD5, true, 60 * 60 * 24);
            builder.dns(getDns());
            Logs.verbose("DNS", "Force write cache");
        } else {
            Logs.verbose("DNS", "Not force");
        }

        return builder;
    }

    public static Dns getDns() {
        return new Dns() {

            // Accepts only a literal IPv4 address from the fallback tables before turning it into
            // an InetAddress.
            public Pattern ipPattern = Patterns.IP_ADDRESS;

            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                try {
                    // Tries three public resolvers in turn, each with doLookup's two-second
                    // timeout, and stops at the first non-empty answer; because doLookup swallows
                    // its own errors, an empty list is the only failure signal.
                    List<InetAddress> inetAddressList = DnsResolver.doLookup("8.8.8.8", hostname);

                    if (inetAddressList.size() > 0)
                        return inetAddressList;

                    inetAddressList = DnsResolver.doLookup("208.67.222.222", hostname);

                    if (inetAddressList.size() > 0)
                        return inetAddressList;

                    inetAddressList = DnsResolver.doLookup("8.8.4.4", hostname);

                    if (inetAddressList.size() > 0)
                        return inetAddressList;

                    // Marks the case where all resolvers came back empty, so the catch below does
                    // not log it as an unexpected error.
                    throw new UnresolvableHostException();

                } catch (Exception e) {
                    if (!(e instanceof UnresolvableHostException)) {
                        Logs.logException(e);
                    }

                    /*
                        If all DNS fail lets lookup into our hosts file
                     */
                    String hostIp = RescueLib.getInstance().getIpByHost(hostname, "");

                    if (TextUtils.isEmpty(hostIp)) {
                        hostIp = Hosts.getIpByHostname(hostname);
                    }

                    if (!TextUtils.isEmpty(hostIp) && ipPattern.matcher(hostIp).matches()) {
                        Logs.verbose("DNS", "return by hostname IP " + hostIp);
                        return Collections.singletonList(InetAddress.getByName(hostIp));
                    }

                    Logs.verbose("DNS", "using system resolution");
                    // Last resort; if this also fails, its UnknownHostException propagates to
                    // OkHttp and the request fails.
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                }
            }
        };
    }

    /**
     * Builds a fresh map on each call, so callers may change it; it carries a desktop browser
     * User-Agent and an X-Requested-With header.
     */
    public static HashMap<String, String> getDefaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        headers.put("X-Requested-With", "JSONHttpRequest");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36");

        return headers;
    }
}
