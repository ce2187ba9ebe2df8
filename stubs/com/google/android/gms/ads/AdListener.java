// Stand-in for the ad service, which can't be had here: no ad ever opens, so nothing calls this.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
