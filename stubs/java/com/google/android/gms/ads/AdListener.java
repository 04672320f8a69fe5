/* Stand-in for Google's mobile ads SDK (com.google.android.gms.ads): no ad is ever requested or loaded. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
