/* Stand-in for the ExoPlayer 2.x media player library (com.google.android.exoplayer2): only the members this app calls. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

/** Opens a raw resource given as rawresource:///&lt;resource id&gt;. */
public final class RawResourceDataSource implements DataSource {
    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }

    private final Resources resources;
    private AssetFileDescriptor assetFileDescriptor;
    private Uri uri;

    public RawResourceDataSource(Context context) {
        this.resources = context.getResources();
    }

    @Override
    public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
        try {
            uri = dataSpec.uri;
            // Unlike ExoPlayer, which rejects a URI whose scheme is not rawresource, this stub
            // parses the last path segment of any URI.
            assetFileDescriptor = resources.openRawResourceFd(Integer.parseInt(uri.getLastPathSegment()));
            return assetFileDescriptor.getLength();
        } catch (RuntimeException e) {
            throw new RawResourceDataSourceException("Not a raw resource: " + dataSpec.uri);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
