// Stand-in for the AdMob SDK (ad network, not rebuilt): the video options as the SDK passes them inside (a muted, b custom controls, c click to expand).
package com.google.android.gms.internal.ads;

public class zzmu {
    public boolean a;
    public boolean b;
    public boolean c;
}
