// Stand-in for Codename One's MediaPlayer component (com.codename1.components.MediaPlayer).
package r0;

import layouts.BorderLayout;
import ui.Container;

/**
 * Shows a media clip; playing is handed to the clip.
 */
public class MediaPlayer extends Container {

    private final e1.Media media;
    private boolean loop;

    public MediaPlayer(e1.Media media) {
        super(new BorderLayout());
        initUIID("MediaPlayer");
        this.media = media;
    }

    public e1.Media getMedia() {
        return media;
    }

    /**
     * Only stored; unlike Codename One, the clip is never told to repeat.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void play() {
        if (media != null) {
            media.play();
        }
    }

    public void pause() {
        if (media != null) {
            media.pause();
        }
    }

    public boolean isPlaying() {
        return media != null && media.isPlaying();
    }
}
