// Stand-in for Codename One's Media (com.codename1.media.Media).
package e1;

/**
 * A media clip. Nothing renders here, so playing only changes the state and a
 * clip never reaches its end.
 */
public class Media {

    private final String mimeType;
    private boolean playing;
    private boolean nativePlayerMode;

    public Media(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Whether the clip plays in the platform's own full-screen player.
     */
    public void setNativePlayerMode(boolean nativePlayerMode) {
        this.nativePlayerMode = nativePlayerMode;
    }

    public boolean isNativePlayerMode() {
        return nativePlayerMode;
    }
}
