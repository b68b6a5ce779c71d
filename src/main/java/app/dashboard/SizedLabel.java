package app.dashboard;

import app.text.TimeScaleHelper;

public class SizedLabel extends app.ui.Label {
    private Float fontSize;

    /**
     * Class constructor
     *
     * @param text Label text/title
     */
    public SizedLabel(String text) {
        super(text);
        // Every constructor runs this, since the others delegate to this(text).
        applyDefaults();
    }

    @Override
    public void setUIID(String s) {
        // The size is applied again after each style change. Labels built without a size skip it.
        super.setUIID(s);

        if(fontSize != null) {
            TimeScaleHelper.applyTimeScale(fontSize, this);
        }
    }

    protected void applyDefaults() {
        this.setAutoSizeMode(false);
        this.setShowEvenIfBlank(false);
        this.setEndsWith3Points(true);
    }

    /**
     * Class constructor
     *
     * @param text      Label text/title
     * @param styleName Label CSS style
     */
    public SizedLabel(String text, String styleName) {
        this(text);
        setUIID(styleName);
    }

    /**
     * Class constructor
     *
     * @param fontSize  Label font size
     * @param text      Label text/title
     * @param styleName Label CSS style
     */
    public SizedLabel(float fontSize, String text, String styleName) {
        this(text);

        // This is set before setUIID so the override sees a size and scales the label; the two-argument
        // constructor leaves it null.
        this.fontSize = Float.valueOf(fontSize);
        setUIID(styleName);
    }
}
