/*
 * Single callback that receives logcat data as one string.
 */
package com.talleza.utilities.interfaces;

public interface OnGetLogcatListener {
    void OnGetLogcat(String data);
}
