package es.talleza.rescuelib.model;

import unnamed.SerializedName;

public class DnsEntry {
    @SerializedName("host")
    public String host;

    @SerializedName("ip")
    public String ip;
}
