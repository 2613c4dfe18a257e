/*
 * Each constant's name is sent as the request method, so it must match the http verb exactly.
 */
package com.belbelix.sdk.network.http;

/**
 * The http methods the SDK sends.
 */
public enum HttpMethod {
    GET,
    POST
}
