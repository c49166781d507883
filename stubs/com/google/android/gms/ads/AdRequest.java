// Stand-in for the AdMob SDK (an ad service, not rebuilt): a request for an ad, with nothing in it.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
