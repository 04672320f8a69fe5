/* Stand-in for the ExoPlayer 2.x media player library (com.google.android.exoplayer2): only the members this app calls. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
