// Stand-in for Codename One's TextArea and TextField (com.codename1.ui.TextArea / TextField).
package ui;

import java.util.ArrayList;
import java.util.List;

import app.ui.Font;
import app.ui.Label;
import events.FocusListener;
import events.TextChangeListener;

/**
 * An editable text with a hint, an input constraint and a maximum size. setText fires the
 * data-changed listeners; gaining or losing focus fires the focus listeners.
 */
public class TextInput extends Component {

    public static final int ANY = 0;
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;
    public static final int PHONENUMBER = 3;
    public static final int URL = 4;
    public static final int DECIMAL = 5;
    public static final int PASSWORD = 0x10000;
    public static final int UNEDITABLE = 0x20000;
    public static final int SENSITIVE = 0x40000;
    public static final int NON_PREDICTIVE = 0x80000;
    public static final int INITIAL_CAPS_SENTENCE = 0x200000;

    private String text = "";
    private final Label hintLabel = new Label("", "TextHint");
    private int constraint = ANY;
    private int maxSize = 124;
    private int minLength;
    private int columns;
    private int rows = 1;
    private boolean editing;
    private boolean singleLineMode = true;
    private boolean wrapText;
    private final List<TextChangeListener> changeListeners = new ArrayList<>();
    private final List<FocusListener> focusListeners = new ArrayList<>();

    public TextInput() {
        this("", "");
    }

    public TextInput(int columns) {
        this("", "");
        this.columns = columns;
    }

    public TextInput(String text, String hint) {
        initUIID("TextField");
        this.text = text == null ? "" : text;
        hintLabel.setText(hint == null ? "" : hint);
        setFocusable(true);
    }

    // text
    public void setText(String text) {
        String t = text == null ? "" : text;
        if (t.equals(this.text)) {
            return;
        }
        this.text = t;
        for (TextChangeListener l : new ArrayList<>(changeListeners)) {
            l.onChange(TextChangeListener.CHANGED, t.length());
        }
    }

    public String getText() {
        return text;
    }

    public void clear() {
        setText("");
    }

    public void addDataChangedListener(TextChangeListener l) {
        changeListeners.add(l);
    }

    public void removeDataChangedListener(TextChangeListener l) {
        changeListeners.remove(l);
    }

    public void addChangeListener(TextChangeListener l) {
        addDataChangedListener(l);
    }

    public void addTextChangeListener(TextChangeListener l) {
        addDataChangedListener(l);
    }

    public void setOnChangedListener(TextChangeListener l) {
        addDataChangedListener(l);
    }

    // hint
    public void setHint(String hint) {
        hintLabel.setText(hint == null ? "" : hint);
    }

    public Label getHint() {
        return getHintLabel();
    }

    public Label getHintLabel() {
        return hintLabel;
    }

    public void setHintFontSize(float size) {
        hintLabel.getAllStyles().setFont(hintLabel.getStyle().getFont().derive(size, Font.STYLE_PLAIN));
    }

    // input rules
    public void setConstraint(int constraint) {
        this.constraint = constraint;
    }

    public int getConstraint() {
        return constraint;
    }

    public void setInputType(int constraint) {
        setConstraint(constraint);
    }

    public boolean isPassword() {
        return (constraint & PASSWORD) != 0;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxLength(int maxSize) {
        setMaxSize(maxSize);
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getRows() {
        return rows;
    }

    public void setSingleLineMode(boolean singleLineMode) {
        this.singleLineMode = singleLineMode;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public void setEditable(boolean editable) {
        // Here setEditable goes through setEnabled, so setEditable(false) also disables the
        // component, whereas TextArea keeps a separate editable flag.
        setEnabled(editable);
    }

    public boolean isEditable() {
        return isEnabled() && (constraint & UNEDITABLE) == 0;
    }

    // editing and focus
    public void startEditing() {
        // Only sets the flag and asks for focus, and no editor opens, unlike TextArea, which hands
        // editing to the platform's native text editor.
        editing = true;
        requestFocus();
    }

    public void stopEditing() {
        editing = false;
    }

    public boolean isEditing() {
        return editing;
    }

    public void initInput() {
    }

    public void initFocus() {
        requestFocus();
    }

    public void addFocusListener(FocusListener l) {
        focusListeners.add(l);
    }

    public void removeFocusListener(FocusListener l) {
        focusListeners.remove(l);
    }

    void fireFocus(boolean gained) {
        for (FocusListener l : new ArrayList<>(focusListeners)) {
            if (gained) {
                l.onGained(this);
            } else {
                l.onLost(this);
            }
        }
    }
}
