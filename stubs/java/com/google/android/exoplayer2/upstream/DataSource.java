/* Stand-in for the ExoPlayer 2.x media player library (com.google.android.exoplayer2): only the members this app calls. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the data and returns its length in bytes. */
    long open(DataSpec dataSpec) throws IOException;

    Uri getUri();
}
