package app.dashboard;

import app.resources.ResourceLoader;
import app.ui.Label;

/**
 * A plain (not clickable) image from the app's resources, such as the arrow of a card element.
 */
public class ImageComponent extends Label {

    public ImageComponent(String imageName) {
        super(ResourceLoader.getInstance().getImage(imageName));
    }
}
