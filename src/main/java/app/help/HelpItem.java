package app.help;

import ui.Component;

/**
 * One step of a screen's help tour: the component it points at (or none), where the tooltip sits
 * relative to it, and its title and description.
 */
public class HelpItem {

    /** Where the tooltip is placed relative to its target. */
    public enum Position {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    private final Position position;
    private final Component target;
    private final String title;
    private final String description;

    public HelpItem(Position position, Component target, String title, String description) {
        this.position = position;
        this.target = target;
        this.title = title;
        this.description = description;
    }

    public Position getPosition() {
        return position;
    }

    public Component getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
