// Stand-in for the ad SDK's interstitial: no ad can be had here, so loadAd() always reports an error.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers the listener at once with an error, since there is no ad service to ask. */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError());
        }
    }

    /** Shows nothing: no ad is ever loaded. */
    public void show() {
    }
}
