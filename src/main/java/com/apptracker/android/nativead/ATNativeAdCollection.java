/*
 * Holds the list of native ads from one response, and has a static helper that turns an encoded
 * string back into text with a character-wise XOR.
 */
package com.apptracker.android.nativead;

import java.util.List;

public class ATNativeAdCollection
{

    public List<ATNativeAd> ads;

    public void setAds(List<ATNativeAd> ads)
    {
        this.ads = ads;
    }

    public List<ATNativeAd> getAds()
    {
        return ads;
    }

    // Decodes a string by XOR with two alternating keys, working from the last character
    public static String f(String s)
    {
        // The string is walked from its end, so the last character always gets the first key. Each
        // other character's key depends on its distance from the end, not from the start.
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0)
        {
            chars[i] = (char) (s.charAt(i) ^ 0x49);
            int next = i - 1;
            if (next < 0)
            {
                break;
            }
            chars[next] = (char) (s.charAt(next) ^ 0x73);
            i = next - 1;
        }
        return new String(chars);
    }

}
