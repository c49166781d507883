// Stand-in for the AdMob SDK (an ad service, not rebuilt): the listener an ad tells of its events.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
