// Stand-in for Codename One's URLImage (com.codename1.ui.URLImage).
package ui;

import app.ui.Icon;

/**
 * An image to be fetched from a url. Nothing is downloaded here: it keeps the url and shows the
 * placeholder.
 */
public class ImageLoader extends Icon {

    public interface Resizer {
        default boolean isFixedSize() {
            return false;
        }

        Icon resize(Icon image, Icon placeholder);
    }

    private final String key;
    private final String url;
    private final Resizer resizer;

    private ImageLoader(Icon placeholder, String key, String url, Resizer resizer) {
        super(placeholder.getName(), placeholder.getWidth(), placeholder.getHeight(), placeholder.getData());
        this.key = key;
        this.url = url;
        this.resizer = resizer;
    }

    public static ImageLoader create(Icon placeholder, String key, String url, Resizer resizer) {
        return new ImageLoader(placeholder, key, url, resizer);
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public Resizer getResizer() {
        return resizer;
    }

    /** Would start the download; there is no network for images here. */
    public void start() {
    }

    public void fetch() {
        start();
    }
}
