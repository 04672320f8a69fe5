/* Stand-in for the ExoPlayer 2.x media player library (com.google.android.exoplayer2): only the members this app calls. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
