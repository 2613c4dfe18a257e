// Stand-in for the AdMob SDK (ad network, not rebuilt): the video of an ad view; no ad, so no video plays.
package com.google.android.gms.ads;

public final class VideoController {
}
