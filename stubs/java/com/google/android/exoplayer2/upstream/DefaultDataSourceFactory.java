/* Stand-in for the ExoPlayer 2.x media player library (com.google.android.exoplayer2): only the members this app calls. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/** Makes data sources that open a URI through java.net.URL, sending the given user agent. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private Uri uri;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                URLConnection connection = new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                return connection.getContentLengthLong();
            }

            @Override
            public Uri getUri() {
                return uri;
            }
        };
    }
}
