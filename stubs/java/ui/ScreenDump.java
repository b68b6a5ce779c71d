// Stand-in renderer: the text screen of the runner (no Codename One counterpart).
package ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ui.Label;
import feedback.Toast;
import m1.CheckBox;
import widgets.Accordion;
import widgets.ProgressHeader;

/**
 * The current screen as text, and the user's taps, typing and back key. Everything runs on the
 * EDT: reading waits for it, the actions are queued (a tap may open a modal dialog), so the runner
 * calls UiDispatcher.waitForIdle() after each action.
 */
public class ScreenDump {

    /**
     * One line per visible component, indented two spaces per nesting level ("Kind text [states]");
     * then the form's layered-pane overlays, open dialogs and toasts, each marked.
     */
    public static String dump() {
        AtomicReference<String> out = new AtomicReference<>();
        UiDispatcher.getInstance().invokeAndWait(() -> out.set(dumpNow()));
        return out.get();
    }

    private static String dumpNow() {
        StringBuilder sb = new StringBuilder();
        List<Form> forms = screenForms();
        if (forms.isEmpty()) {
            return "(no form)\n";
        }
        for (int i = 0; i < forms.size(); i++) {
            Form f = forms.get(i);
            f.layoutRows();
            if (i == 0) {
                sb.append(kind(f)).append(f.getTitle() != null && !f.getTitle().isEmpty() ? " " + quote(f.getTitle()) : "").append('\n');
            } else {
                sb.append("[dialog] ").append(kind(f)).append(f.getTitle() != null ? " " + quote(f.getTitle()) : "").append('\n');
            }
            for (Component c : f.getShownChildren()) {
                write(sb, c, 1);
            }
            for (Container pane : f.getLayeredPanes()) {
                for (Component c : pane.getShownChildren()) {
                    writeOverlay(sb, c);
                }
            }
        }
        for (Toast t : Toast.getShowing()) {
            sb.append("[toast] ").append(quote(t.getText())).append('\n');
        }
        return sb.toString();
    }

    /** An overlay: a marked line naming it (past its plain wrappers), then its content. */
    private static void writeOverlay(StringBuilder sb, Component c) {
        Component top = c;
        while (top.isVisible() && top.getClass() == Container.class && ((Container) top).getShownChildren().size() == 1) {
            top = ((Container) top).getShownChildren().get(0);
        }
        if (!top.isVisible()) {
            return;
        }
        StringBuilder body = new StringBuilder();
        if (top instanceof Container && !(top instanceof PlaceholderTextField)) {
            writeChildren(body, top, 1);
        } else {
            write(body, top, 1);
        }
        if (body.length() > 0) {
            sb.append("[overlay] ").append(kind(top)).append('\n').append(body);
        }
    }

    /** The form under the dialogs first, then the open dialogs from bottom to top. */
    private static List<Form> screenForms() {
        List<Form> forms = new ArrayList<>();
        Form f = UiDispatcher.getInstance().getCurrentForm();
        while (f instanceof MenuOverlay) {
            MenuOverlay d = (MenuOverlay) f;
            if (!d.isDisposed()) {
                forms.add(0, d);
            }
            f = d.getPrevious();
        }
        if (f != null) {
            forms.add(0, f);
        }
        return forms;
    }

    private static void write(StringBuilder sb, Component c, int depth) {
        if (!c.isVisible()) {
            return;
        }
        String line = line(c);
        if (line == null) {
            writeChildren(sb, c, depth);
            return;
        }
        if (line.isEmpty()) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(line).append('\n');
        if (!(c instanceof PlaceholderTextField)) {
            writeChildren(sb, c, depth + 1);
        }
    }

    private static void writeChildren(StringBuilder sb, Component c, int depth) {
        if (c instanceof Container) {
            for (Component child : ((Container) c).getShownChildren()) {
                write(sb, child, depth);
            }
        }
    }

    /** The kind of a component: the framework widget it is, or the app's own container class. */
    private static String kind(Component c) {
        if (c instanceof TabbedContainer.Tab) {
            return "Tab";
        }
        if (c instanceof Accordion.Arrow) {
            return "Arrow";
        }
        if (c instanceof CheckBox) {
            return "CheckBox";
        }
        if (c instanceof ToggleButton) {
            return "ToggleButton";
        }
        if (c instanceof Button) {
            return "Button";
        }
        if (c instanceof Label) {
            return "Label";
        }
        if (c instanceof TextInput) {
            return "TextInput";
        }
        if (c instanceof MenuOverlay) {
            return "Dialog";
        }
        String pkg = c.getClass().getPackage() == null ? "" : c.getClass().getPackage().getName();
        boolean framework = pkg.equals("ui") || pkg.equals("widgets") || pkg.equals("r0") || pkg.equals("components") || pkg.equals("app.ui");
        String name = c.getClass().getSimpleName();
        return framework || name.isEmpty() ? frameworkName(c) : name;
    }

    private static String frameworkName(Component c) {
        if (c instanceof Form) {
            return "Form";
        }
        if (c instanceof BrowserView) {
            return "Browser";
        }
        if (c instanceof TabbedContainer) {
            return "Tabs";
        }
        if (c instanceof Accordion) {
            return "Accordion";
        }
        if (c instanceof ProgressHeader) {
            return "Progress";
        }
        if (c instanceof r0.MediaPlayer) {
            return "Media";
        }
        if (c instanceof r0.InteractionDialog) {
            return "Popup";
        }
        Class<?> k = c.getClass();
        while (k.getSimpleName().isEmpty()) {
            k = k.getSuperclass();
        }
        return k.getSimpleName();
    }

    /**
     * The line of a component: null for a plain container (its children show in its place), empty
     * for a blank label (nothing shows).
     */
    private static String line(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof PlaceholderTextField) {
            return line(((PlaceholderTextField) c).getTextComponent());
        }
        if (c instanceof Label) {
            Label l = (Label) c;
            if (!(c instanceof Button) && (l.getText() == null || l.getText().trim().isEmpty()) && l.getIcon() == null) {
                return "";
            }
            sb.append(kind(c));
            if (!(c instanceof Accordion.Arrow)) {
                if (l.getText() != null && !l.getText().isEmpty()) {
                    sb.append(' ').append(quote(l.getText()));
                }
                if (l.getIcon() != null) {
                    sb.append(" image=").append(l.getIcon().getName());
                    if (!l.getIcon().getTexts().isEmpty()) {
                        sb.append(" text=").append(quote(String.join(" ", l.getIcon().getTexts())));
                    }
                }
                if (c instanceof Button && l.getText().isEmpty() && l.getIcon() == null) {
                    sb.append(" \"\"");
                }
            }
        } else if (c instanceof TextInput) {
            TextInput t = (TextInput) c;
            String text = t.isPassword() ? "*".repeat(t.getText().length()) : t.getText();
            sb.append("TextInput ").append(quote(text));
            String hint = hintOf(t);
            if (!hint.isEmpty()) {
                sb.append(" hint=").append(quote(hint));
            }
        } else if (c instanceof BrowserView) {
            BrowserView b = (BrowserView) c;
            sb.append("Browser");
            if (b.getHtml() != null) {
                sb.append(' ').append(quote(shorten(b.getHtml().replaceAll("<[^>]*>", " "))));
                for (String link : b.getLinks().keySet()) {
                    sb.append(" link=").append(quote(link));
                }
            } else if (b.getURL() != null) {
                sb.append(" url=").append(b.getURL());
            }
        } else if (c instanceof Container && c.getClass() == Container.class) {
            return null;
        } else {
            String k = kind(c);
            if (k.equals("Container")) {
                return null;
            }
            sb.append(k);
        }
        List<String> states = new ArrayList<>();
        if (c instanceof CheckBox && ((CheckBox) c).isSelected()) {
            states.add("selected");
        }
        if (c instanceof ToggleButton && ((ToggleButton) c).isSelected()) {
            states.add("selected");
        }
        if (c instanceof Accordion.Arrow) {
            states.add(((Accordion.Arrow) c).isOpen() ? "open" : "closed");
        }
        if (c instanceof TextInput && ((TextInput) c).isPassword()) {
            states.add("password");
        }
        if (c instanceof r0.MediaPlayer && ((r0.MediaPlayer) c).isPlaying()) {
            states.add("playing");
        }
        if (!c.isEnabled()) {
            states.add("disabled");
        }
        if (c instanceof TextInput && c.hasFocus()) {
            states.add("focused");
        }
        for (String s : states) {
            sb.append(" [").append(s).append(']');
        }
        return sb.toString();
    }

    private static String hintOf(TextInput t) {
        String hint = t.getHintLabel().getText();
        if ((hint == null || hint.trim().isEmpty()) && t.getParent() instanceof PlaceholderTextField) {
            hint = ((PlaceholderTextField) t.getParent()).getPlaceholder();
        }
        return hint == null ? "" : hint.trim();
    }

    private static String shorten(String s) {
        String t = s.replaceAll("\\s+", " ").trim();
        return t.length() > 80 ? t.substring(0, 77) + "..." : t;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\n", "\\n") + "\"";
    }

    // finding components
    /** Visible components of the screen, top layer first (dialogs, overlays, then the form). */
    private static List<Component> visibleComponents() {
        List<Component> all = new ArrayList<>();
        List<Form> forms = screenForms();
        for (int i = forms.size() - 1; i >= 0; i--) {
            Form f = forms.get(i);
            List<Container> panes = new ArrayList<>(f.getLayeredPanes());
            for (int p = panes.size() - 1; p >= 0; p--) {
                collect(panes.get(p), all);
            }
            collect(f, all);
            if (i == forms.size() - 1 && forms.size() > 1) {
                break;
            }
        }
        return all;
    }

    private static void collect(Container c, List<Component> into) {
        for (Component child : c.getShownChildren()) {
            if (child.isVisible()) {
                into.add(child);
                if (child instanceof Container) {
                    collect((Container) child, into);
                }
            }
        }
    }

    /**
     * The visible component showing this text (a label or button text, an input's hint, an image
     * name), enabled ones first; exact matches before case-insensitive and partial ones.
     */
    public static Component findByText(String text) {
        AtomicReference<Component> out = new AtomicReference<>();
        UiDispatcher.getInstance().invokeAndWait(() -> {
            List<Component> found = matchesOfFirstKind(text);
            out.set(found.stream().filter(Component::isEnabled).findFirst().orElse(found.isEmpty() ? null : found.get(0)));
        });
        return out.get();
    }

    /**
     * The n-th (from 1) visible component showing this text, in the order the screen lists them
     * (the top layer first), among the matches of the first kind that finds any; null when fewer.
     */
    public static Component findByText(String text, int n) {
        AtomicReference<Component> out = new AtomicReference<>();
        UiDispatcher.getInstance().invokeAndWait(() -> {
            List<Component> found = matchesOfFirstKind(text);
            out.set(n >= 1 && n <= found.size() ? found.get(n - 1) : null);
        });
        return out.get();
    }

    /**
     * On the EDT: the visible components that show the text exactly or, when none does,
     * case-insensitively or, when none does, in part.
     */
    private static List<Component> matchesOfFirstKind(String text) {
        List<Component> all = visibleComponents();
        List<Component> found = new ArrayList<>();
        for (int pass = 0; pass < 3 && found.isEmpty(); pass++) {
            for (Component c : all) {
                if (matches(c, text, pass)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    private static boolean matches(Component c, String text, int pass) {
        List<String> texts = new ArrayList<>();
        if (c instanceof Label) {
            texts.add(((Label) c).getText());
            if (((Label) c).getIcon() != null) {
                texts.add(((Label) c).getIcon().getName());
            }
        } else if (c instanceof TextInput) {
            texts.add(hintOf((TextInput) c));
        } else if (c instanceof BrowserView) {
            texts.addAll(((BrowserView) c).getLinks().keySet());
        } else {
            return false;
        }
        for (String t : texts) {
            if (t == null) {
                continue;
            }
            String a = t.trim();
            String b = text.trim();
            if (b.isEmpty()) {
                // a blank wanted text finds only the component whose text is that blank text
                if (!text.isEmpty() && t.equals(text)) {
                    return true;
                }
                continue;
            }
            if (pass == 0 ? a.equals(b) : pass == 1 ? a.equalsIgnoreCase(b) : a.toLowerCase().contains(b.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    // acting
    /**
     * Taps a component: the form's pointer listeners and the component's (or its nearest ancestor
     * with pointer listeners) hear press and release; buttons fire their action, check boxes
     * toggle, text inputs take the focus. A component inside a container with a lead component
     * taps the lead.
     */
    public static void tap(Component target) {
        UiDispatcher.getInstance().callSerially(() -> tapNow(target));
    }

    /** Taps the component found by the text; in a web view, follows the link with that text. */
    public static void tap(Component target, String text) {
        if (!(target instanceof BrowserView)) {
            tap(target);
            return;
        }
        BrowserView browser = (BrowserView) target;
        String href = null;
        for (int pass = 0; pass < 3 && href == null; pass++) {
            for (java.util.Map.Entry<String, String> link : browser.getLinks().entrySet()) {
                String a = link.getKey();
                String b = text.trim();
                if (href == null && (pass == 0 ? a.equals(b) : pass == 1 ? a.equalsIgnoreCase(b) : a.toLowerCase().contains(b.toLowerCase()))) {
                    href = link.getValue();
                }
            }
        }
        String url = href;
        UiDispatcher.getInstance().callSerially(() -> browser.navigate(url));
    }

    private static void tapNow(Component target) {
        Component c = topOfStack(target);
        for (Container p = target.getParent(); p != null; p = p.getParent()) {
            if (p.getLeadComponent() != null) {
                c = p.getLeadComponent();
            }
        }
        Form form = c.getComponentForm();
        if (form == null) {
            form = UiDispatcher.getInstance().getCurrentForm();
        }
        if (form != null) {
            form.layoutRows();
        }
        int x = c.getAbsoluteX() + Math.max(0, c.getWidth() / 2);
        int y = c.getAbsoluteY() + Math.max(0, c.getHeight() / 2);
        Component receiver = c;
        while (!(receiver instanceof Button) && !receiver.hasPointerListeners() && receiver.getParent() != null
                && !(receiver.getParent() instanceof Form)) {
            receiver = receiver.getParent();
        }
        if (receiver instanceof Button || !receiver.hasPointerListeners()) {
            receiver = c;
        }
        if (form != null && form != receiver) {
            form.pointerPressed(x, y);
        }
        receiver.pointerPressed(x, y);
        if (form != null && form != receiver) {
            form.pointerReleased(x, y);
        }
        receiver.pointerReleased(x, y);
        if (c instanceof TextInput && c.isEnabled()) {
            c.requestFocus();
        }
    }

    /**
     * In a layered container (OverlayLayout) the children lie on top of each other, so a tap on a
     * lower child lands on the top-most child that takes taps (a button or pointer listener).
     */
    private static Component topOfStack(Component target) {
        for (Component child = target; child.getParent() != null; child = child.getParent()) {
            Container stack = child.getParent();
            if (!(stack.getLayout() instanceof app.layouts.OverlayLayout)) {
                continue;
            }
            for (int i = stack.getComponentCount() - 1; i >= 0; i--) {
                Component top = stack.getComponentAt(i);
                if (top == child) {
                    break;
                }
                if (top.isVisible() && (top instanceof Button || top.hasPointerListeners())) {
                    return top;
                }
            }
        }
        return hitArea(target);
    }

    /**
     * Text that takes no taps itself lets the tap through to the invisible button laid with it
     * (a button with neither text nor icon beside or under the row it belongs to), as a row made
     * clickable that way does on the phone.
     */
    private static Component hitArea(Component target) {
        // an icon that takes no taps itself (a decorative arrow beside its invisible button) lets them through
        boolean decoration = target instanceof Button && !((Button) target).hasActionListeners() && ((Button) target).getIcon() != null;
        if (!decoration && (target instanceof Button || target instanceof TextInput || target.hasPointerListeners())) {
            return target;
        }
        for (Component child = target; child.getParent() != null && !(child.getParent() instanceof Form); child = child.getParent()) {
            for (Component sibling : child.getParent().getShownChildren()) {
                // A plain wrapper around just such a button counts as the button (a row's cell).
                if (sibling != child && sibling.getClass() == Container.class && ((Container) sibling).getShownChildren().size() == 1) {
                    sibling = ((Container) sibling).getShownChildren().get(0);
                }
                if (sibling != child && sibling.isVisible() && sibling instanceof Button
                        && ((Button) sibling).getText().trim().isEmpty() && ((Button) sibling).getIcon() == null) {
                    return sibling;
                }
            }
        }
        return target;
    }

    /**
     * Types into a text input, found by its hint or, given a number, as the n-th visible text
     * input (from 1): it takes the focus, the keyboard shows, the text is set (cut to the input's
     * maximum size), the keyboard hides. Throws when there is no such input or it is disabled.
     */
    public static void type(String hintOrIndex, String text) {
        AtomicReference<TextInput> found = new AtomicReference<>();
        UiDispatcher.getInstance().invokeAndWait(() -> found.set(findInput(hintOrIndex)));
        TextInput input = found.get();
        if (input == null) {
            throw new IllegalArgumentException("no text input " + hintOrIndex);
        }
        if (!input.isEditable()) {
            // as on a phone, a disabled input takes no text
            throw new IllegalStateException("text input " + hintOrIndex + " is disabled");
        }
        UiDispatcher.getInstance().callSerially(() -> {
            input.requestFocus();
            UiDispatcher.getInstance().fireKeyboardVisible(true);
            String t = text.length() > input.getMaxSize() && input.getMaxSize() > 0 ? text.substring(0, input.getMaxSize()) : text;
            input.setText(t);
            UiDispatcher.getInstance().fireKeyboardVisible(false);
        });
    }

    private static TextInput findInput(String hintOrIndex) {
        List<TextInput> inputs = new ArrayList<>();
        for (Component c : visibleComponents()) {
            if (c instanceof TextInput) {
                inputs.add((TextInput) c);
            }
        }
        if (hintOrIndex.matches("\\d+")) {
            int n = Integer.parseInt(hintOrIndex);
            return n >= 1 && n <= inputs.size() ? inputs.get(n - 1) : null;
        }
        for (int pass = 0; pass < 3; pass++) {
            for (TextInput t : inputs) {
                if (matches(t, hintOrIndex, pass)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * A finger dragged down from the top edge of the screen to its middle: the current form hears
     * the press, the drags and the release.
     */
    public static void swipeDown() {
        UiDispatcher.getInstance().callSerially(() -> {
            Form f = UiDispatcher.getInstance().getCurrentForm();
            if (f == null) {
                return;
            }
            f.layoutRows();
            int x = UiDispatcher.getInstance().getDisplayWidth() / 2;
            int top = 10;
            int end = UiDispatcher.getInstance().getDisplayHeight() / 2;
            f.pointerPressed(x, top);
            for (int y = top + 100; y < end; y += 100) {
                f.pointerDragged(x, y);
            }
            f.pointerReleased(x, end);
        });
    }

    /** The back key: fires the current form's (or dialog's) back command. */
    public static void back() {
        UiDispatcher.getInstance().callSerially(() -> {
            Form f = UiDispatcher.getInstance().getCurrentForm();
            if (f != null && f.getBackCommand() != null) {
                f.getBackCommand().actionPerformed(new events.Event(f.getBackCommand()));
            }
        });
    }
}
