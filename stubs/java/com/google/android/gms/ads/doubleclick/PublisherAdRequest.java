/* Stand-in for Google's mobile ads SDK (com.google.android.gms.ads): no ad is ever requested or loaded. */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
