// Stand-in for a Codename One text field container with a floating placeholder (cn1 TextComponent-like).
package ui;

import app.ui.Font;
import app.ui.Label;
import layouts.BorderLayout;

/**
 * A text input with a placeholder text and an underline; it can be marked active or in error.
 */
public class PlaceholderTextField extends Container {

    private final Object owner;
    private final TextInput field;
    private final Label placeholder;
    private final String description;
    private final Container underline = new Container(new BorderLayout(), "TextFieldUnderline");
    private boolean active;
    private boolean errorState;

    /** owner is the form (or style holder) the field belongs to. */
    public PlaceholderTextField(Object owner, TextInput field, String hint) {
        this(owner, field, hint, null);
    }

    public PlaceholderTextField(Object owner, TextInput field, String hint, String description) {
        super(new BorderLayout());
        initUIID("PlaceholderTextField");
        this.owner = owner;
        this.field = field;
        this.placeholder = new Label(hint == null ? "" : hint, "TextHint");
        this.description = description;
        add(BorderLayout.CENTER, field);
        add(BorderLayout.SOUTH, underline);
    }

    public Object getOwner() {
        return owner;
    }

    public TextInput getTextComponent() {
        return field;
    }

    public TextInput getInputField() {
        return getTextComponent();
    }

    public Container getContainer() {
        return this;
    }

    public Container getUnderline() {
        return underline;
    }

    /** The placeholder text shown over the empty field. */
    public String getPlaceholder() {
        return placeholder.getText();
    }

    public String getDescription() {
        return description;
    }

    public void setHintUiid(String uiid) {
        placeholder.setUIID(uiid);
    }

    public void setPlaceholderUIID(String uiid) {
        setHintUiid(uiid);
    }

    public void setHintFontSize(float size) {
        placeholder.getAllStyles().setFont(placeholder.getStyle().getFont().derive(size, Font.STYLE_PLAIN));
    }

    public void setPlaceholderSize(int size) {
        setHintFontSize(size);
    }

    public int getPreferredLength() {
        return UiDispatcher.getInstance().convertToPixels(4f);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    public boolean isErrorState() {
        return errorState;
    }

    /** Whether the wrapped input takes typing. */
    public void setEditable(boolean editable) {
        field.setEditable(editable);
    }

    public void setSingleLineMode(boolean singleLineMode) {
        field.setSingleLineMode(singleLineMode);
    }
}
