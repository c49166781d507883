// Stand-in for the AdMob SDK (an ad service, not rebuilt): the size of a banner.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
