/*
 * Single callback reporting whether a network request succeeded, along with the response text.
 */
package com.talleza.utilities.interfaces;

public interface OnSimpleNetworkResponseListener {
    void onResponse(boolean success, String response);
}
