/*
 * Gson-mapped pair of a hostname and its IP address string.
 */
package es.talleza.rescuelib.model;

import com.google.gson.annotations.SerializedName;

public class DnsEntry {
    @SerializedName("host")
    public String host;

    @SerializedName("ip")
    public String ip;
}
