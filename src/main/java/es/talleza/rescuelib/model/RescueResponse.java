/*
 * Top-level Gson model pairing the config with a list of DNS entries; either one is null if its
 * key is absent.
 */
package es.talleza.rescuelib.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class RescueResponse {

    @SerializedName("config")
    public RescueConfig config;

    @SerializedName("dns")
    public ArrayList<DnsEntry> dns;

}
