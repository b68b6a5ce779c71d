// Stand-in for Codename One's MediaManager (com.codename1.media.MediaManager).
package com.codename1.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates media clips.
 */
public class MediaManager {

    /**
     * Reads the clip from stream (closing it) and returns it paused. No clip plays to its end
     * here, so onCompletion is never called.
     */
    public static e1.Media createMedia(InputStream stream, String mimeType, Runnable onCompletion) throws IOException {
        if (stream == null) {
            throw new IOException("No media stream for " + mimeType);
        }
        try (InputStream in = stream) {
            in.readAllBytes();
        }
        return new e1.Media(mimeType);
    }
}
