// Stand-in for Codename One's InteractionDialog (com.codename1.components.InteractionDialog).
package r0;

import app.ui.Label;
import layouts.BorderLayout;
import layouts.LayoutManager;
import ui.Component;
import ui.Container;
import ui.Form;
import ui.UiDispatcher;

/**
 * A dialog that sits in the current form's layered pane instead of replacing the form: show()
 * adds it there, dispose() takes it out again. It has a title area and a content pane, which
 * receives what is added to the dialog.
 */
public class InteractionDialog extends Container {

    private final Container titleArea = new Container(new BorderLayout(), "DialogTitleArea");
    private final Label title = new Label("", "DialogTitle");
    private final Container content;
    private boolean animateShow = true;
    private boolean disposeWhenPointerOutOfBounds;

    public InteractionDialog() {
        this(new BorderLayout());
    }

    public InteractionDialog(LayoutManager contentLayout) {
        super(new BorderLayout());
        initUIID("Dialog");
        content = new Container(contentLayout, "DialogContentPane");
        titleArea.add(BorderLayout.CENTER, title);
        super.add(BorderLayout.NORTH, titleArea);
        super.add(BorderLayout.CENTER, content);
    }

    // like the framework's dialog, adding, removing and the layout go to the content pane
    @Override
    public Container add(Object constraint, Component c) {
        content.add(constraint, c);
        return this;
    }

    @Override
    public void removeComponent(Component c) {
        if (c.getParent() == this) {
            super.removeComponent(c);
        } else {
            content.removeComponent(c);
        }
    }

    @Override
    public void removeAll() {
        content.removeAll();
    }

    @Override
    public void setLayout(LayoutManager layout) {
        content.setLayout(layout);
    }

    @Override
    public LayoutManager getLayout() {
        return content.getLayout();
    }

    public InteractionDialog(String title) {
        this();
        setTitle(title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public String getTitle() {
        return title.getText();
    }

    public Container getTitleArea() {
        return titleArea;
    }

    public Container getContent() {
        return content;
    }

    public Container getContentPane() {
        return getContent();
    }

    /** Replaces the content with the given body. */
    public void setBody(Container body) {
        content.removeAll();
        content.setLayout(new BorderLayout());
        content.add(BorderLayout.CENTER, body);
    }

    /** Shows the dialog in the current form's layered pane, inset by the given margins. */
    public void show(int top, int bottom, int left, int right) {
        Form f = UiDispatcher.getInstance().getCurrentForm();
        if (f == null) {
            return;
        }
        getStyle().setMargin(top, bottom, left, right);
        remove();
        Container pane = f.getLayeredPane(InteractionDialog.class, true);
        pane.add(this);
        pane.revalidate();
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public boolean isOpen() {
        return isShowing();
    }

    public boolean canClose() {
        return isShowing();
    }

    /**
     * Takes the dialog out of its layered pane, with the wrapper it was placed in when that is left
     * empty.
     */
    public void dispose() {
        Container p = getParent();
        if (p == null) {
            return;
        }
        Form f = p.getComponentForm();
        p.removeComponent(this);
        Container pp = p.getParent();
        if (p.getComponentCount() == 0 && pp != null && !(pp instanceof Form) && f != null && f.getLayeredPanes().contains(pp)) {
            pp.removeComponent(p);
        }
        if (f != null) {
            f.revalidate();
        }
    }

    public void closePage() {
        dispose();
    }

    public void disposeToTheBottom() {
        dispose();
    }

    public void disposeDown() {
        disposeToTheBottom();
    }

    public void disposeToTheTop() {
        dispose();
    }

    public void disposeToTheLeft() {
        dispose();
    }

    public void disposeToTheRight() {
        dispose();
    }

    public void setAnimateShow(boolean animateShow) {
        this.animateShow = animateShow;
    }

    public boolean isAnimateShow() {
        return animateShow;
    }

    public void setDisposeWhenPointerOutOfBounds(boolean dispose) {
        disposeWhenPointerOutOfBounds = dispose;
    }

    public boolean isDisposeWhenPointerOutOfBounds() {
        return disposeWhenPointerOutOfBounds;
    }

    public void setDismissible(boolean dispose) {
        setDisposeWhenPointerOutOfBounds(dispose);
    }
}
