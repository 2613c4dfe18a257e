package es.talleza.rescuelib.model;

import java.util.ArrayList;

import unnamed.SerializedName;

public class RescueResponse {

    @SerializedName("config")
    public RescueConfig config;

    @SerializedName("dns")
    public ArrayList<DnsEntry> dns;

}
