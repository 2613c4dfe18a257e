/*
 * Plain holder for location and network details of one IP address, with every value, including the
 * coordinates, kept as a string.
 */
package com.talleza.utilities.model;

public class GeoIp {
    public String as;
    public String city;
    public String country;
    public String countryCode;
    public String ip;
    public String isp;
    public String region;
    public String regionName;
    public String timezone;
    public String lat;
    public String lon;
    public String zip;
    public String ispOrg;
}
