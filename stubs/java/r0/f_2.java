// Stand-in for Codename One's MediaPlayer component (com.codename1.components.MediaPlayer).
package r0;

import layouts.BorderLayout;
import ui.Container;

/**
 * Shows a media clip; playing is handed to the clip.
 */
public class f_2 extends Container {

    private final e1.e_2 media;
    private boolean loop;

    public f_2(e1.e_2 media) {
        super(new BorderLayout());
        initUIID("MediaPlayer");
        this.media = media;
    }

    public e1.e_2 getMedia() {
        return media;
    }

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
