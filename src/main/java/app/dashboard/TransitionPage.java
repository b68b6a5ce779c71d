/*
 * Keeps at most one page recorded as the shared AppPreferences profile: showWithTransition
 * dismisses any other recorded page that is showing and records itself, while close,
 * dismissAnimated and dispose clear the record. showWithTransition places the page inside the
 * current form's layered pane, sets its wrapper to a start position chosen by the ButtonPlacement
 * and animates the layout over 400 ms, with show listeners running on the UI thread about 320 ms
 * later. isShowing reports the page's own visible flag rather than superclass state, and
 * setAnimateShow keeps animationEnabled in step with the superclass.
 */
package app.dashboard;

import java.util.ArrayList;

import ui.Component;
import ui.Container;
import ui.UiDispatcher;
import ui.Form;

import placement.ButtonPlacement;

import layouts.LayoutManager;

import i4.HideListener;
import i4.ShowListener;

import com.lorvetro.cms.AppPreferences;

/**
 * Page shown over the current form's content container, with an optional animated transition.
 * Every hide path (disposeToTheBottom, disposeToTheTop, disposeToTheLeft, disposeToTheRight,
 * dismissAnimated, close) clears visible and runs the hide listeners.
 */
public abstract class TransitionPage extends r0.InteractionDialog {

    /**
     * Mirrors the last value passed to setAnimateShow.
     */
    protected boolean animationEnabled=true;
    /**
     * Backs isShowing; set true in showWithTransition and false on every dispose and close path.
     */
    protected boolean visible=false;
    private boolean transitionPending;
    /**
     * Reset to NONE by showWithTransition; the transition actually animated is that method's
     * parameter, not this field.
     */
    ButtonPlacement transition;
    /**
     * Both listener lists are created on the first add and stay null until then.
     */
    private ArrayList<HideListener> hideListeners;
    private ArrayList<ShowListener> showListeners;

    public TransitionPage() {
        this(new layouts.BorderLayout());
    }


    /**
     * Removes the title area and gives the page and its content the no-padding, no-background
     * style.
     */
    public TransitionPage(LayoutManager contentPaneLayout) {
        super(contentPaneLayout);
        getTitleArea().remove();
        setUIID("NoPaddingNoMarginNoBackground");
        getContent().setUIID("NoPaddingNoMarginNoBackground");
        transitionPending=false;
    }


    /**
     * Runs listeners in the order added; nothing happens when none were added.
     */
    private void runShowListeners() {
        if (showListeners==null) return;
        for (ShowListener showListener : showListeners) {
            showListener.onShow();
        }
    }

    private void runHideListeners() {
        if (hideListeners==null) return;
        for (HideListener hideListener : hideListeners) {
            hideListener.onHide();
        }
    }

    /**
     * Throws when getCurrentForm() returns null, so call this only while a form is current.
     */
    private Container getCurrentContainer() {
        Form form=UiDispatcher.getInstance().getCurrentForm();
        if (form==null) throw new RuntimeException("Missing current form.");
        Container container=form.getLayeredPane(r0.InteractionDialog.class, false);
        // give the container an OverlayLayout when it has another one
        LayoutManager contentPaneLayout = container.getLayout();
        if (!(contentPaneLayout instanceof app.layouts.OverlayLayout)) container.setLayout(new app.layouts.OverlayLayout());
        return container;
    }


    /**
     * Null is not filtered out here, and a listener added twice runs twice.
     */
    public void addShowListener(ShowListener showListener) {
        if (showListeners==null) showListeners=new ArrayList<>();
        showListeners.add(showListener);
    }

    /**
     * Null listeners are ignored; duplicates run once per add.
     */
    public void addHideListener(HideListener hideListener) {
        if (hideListener==null) return;
        if (hideListeners==null) hideListeners=new ArrayList<>();
        hideListeners.add(hideListener);
    }


    /**
     * Clears the shared profile first. The page is then hidden with setAnimateShow(false), so animationEnabled
     * is false during dispose. The previous value is restored afterwards, and the hide listeners run
     * last.
     */
    public void dismissAnimated() {
        AppPreferences.getInstance().setProfile(null);
        // Saved because setAnimateShow overwrites animationEnabled.
        boolean current=getAnimationEnabled();
        setAnimateShow(false);
        visible=false;
        dispose();
        setAnimateShow(current);
        runHideListeners();
    }

    public boolean getAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * The four ints become the page's padding on each side.
     */
    public void showWithTransition(int top, int bottom, int left, int right, ButtonPlacement transition) {
        // setAnimateShow also stores its argument in animationEnabled, so after this the animation check below
        // depends only on the transition argument.
        setAnimateShow(true);
        this.transition=ButtonPlacement.NONE;
        transitionPending=false;

        // Another page still recorded and showing is hidden first, with animation off, through its
        // dismissAnimated, which also clears the record before this page takes it.
        if (AppPreferences.getInstance().getProfile()!=null && AppPreferences.getInstance().getProfile()!=this && AppPreferences.getInstance().getProfile().isShowing()) {
            AppPreferences.getInstance().getProfile().dismissAnimated();
        }
        AppPreferences.getInstance().setProfile(this);

        // visible is raised before the page is attached, so isShowing already reports true while
        // it animates in.
        visible=true;
        getStyle().setBgTransparency(255);
        Component current=UiDispatcher.getInstance().getCurrentForm();

        t1.Style style=getStyle();
        style.setPadding(Component.TOP, top);
        style.setPadding(Component.BOTTOM, bottom);
        style.setPadding(Component.LEFT, left);
        style.setPadding(Component.RIGHT, right);
        style.setPaddingUnit((byte)0, (byte)0, (byte)0, (byte)0);

        remove();
        Container container=getCurrentContainer();
        container.revalidate();


        // The page is wrapped in a BorderLayout center container, and getParent() below refers to
        // that wrapper.
        container.add(layouts.BorderLayout.center(this));
        // Animation needs animationEnabled and a non-null transition other than NONE; otherwise
        // only the container is revalidated and no show listener runs.
        if (animationEnabled && transition!=null && !ButtonPlacement.NONE.equals(transition)) {
            switch (transition) {
                case TOP_TO_BOTTOM:
                    getParent().setX(getX());
                    getParent().setY(getY());
                    setX(0);
                    setY(0);
                    getParent().setWidth(current.getWidth());
                    getParent().setHeight(getHeight());
                    break;

                // The wrapper starts just below the form, at y equal to the form's height and full
                // form width, e.g. y 1280 on a 1280-pixel form, and the layout animation runs from
                // there.
                case BOTTOM_TO_TOP:
                    getParent().setX(0);
                    getParent().setY(current.getHeight());
                    setX(0);
                    setY(0);
                    getParent().setWidth(current.getWidth());
                    getParent().setHeight(getHeight());
                    break;

                case LEFT_TO_RIGHT:
                    getParent().setX(getX());
                    getParent().setY(getY());
                    setX(0);
                    setY(0);
                    getParent().setWidth(getWidth());
                    getParent().setHeight(current.getHeight());
                    break;

                // Starts just off the right edge at the form's width and full form height, and
                // sets the layered container's first child to zero width.
                case RIGHT_TO_LEFT:
                    getParent().setX(current.getWidth());
                    getParent().setY(0);
                    setX(0);
                    setY(0);
                    getParent().setWidth(current.getWidth());
                    getParent().setHeight(current.getHeight());
                    getCurrentContainer().getComponentAt(0).setWidth(0);
                    break;

                case LEFT_BOTTOM_TO_RIGHT_TOP:
                    getParent().setX(getX());
                    getParent().setY(current.getHeight());
                    setX(0);
                    setY(0);
                    getParent().setWidth(getWidth());
                    getParent().setHeight(getHeight());
                    break;

                case RIGHT_BOTTOM_TO_LEFT_TOP:
                    getParent().setX(current.getWidth());
                    getParent().setY(current.getHeight());
                    setX(0);
                    setY(0);
                    getParent().setWidth(getWidth());
                    getParent().setHeight(current.getHeight());
                    break;

                case RIGHT_TOP_LEFT_BOTTOM:
                    getParent().setX(current.getWidth());
                    getParent().setY(getY());
                    setX(0);
                    setY(0);
                    getParent().setWidth(getWidth());
                    getParent().setHeight(getHeight());
                    break;
                // Any other placement keeps the wrapper at the page's current coordinates.
                default:
                    getParent().setX(getX());
                    getParent().setY(getY());
                    setX(0);
                    setY(0);
                    getParent().setWidth(getWidth());
                    getParent().setHeight(getHeight());
                    break;
            }
            container.animateLayout(400);
            this.transition = ButtonPlacement.NONE;
            // The wait runs on its own thread so this call returns at once. The listeners
            // themselves are handed back through UiDispatcher.getInstance().callSerially.
            new Thread(() -> scheduleNotifyShown(400)).start();
        }
        else {
            getCurrentContainer().revalidate();
        }
    }


    private void notifyShown() {
        runShowListeners();
    }

    /**
     * Waits 80% of delay, e.g. 320 ms for the 400 ms animation, so show listeners fire before the
     * slide ends; an interrupt only shortens the wait.
     */
    private void scheduleNotifyShown(int delay) {
        try {
            Thread.sleep((int) (delay * 0.8));
        } catch (InterruptedException ex) {
        }
        UiDispatcher.getInstance().callSerially(() -> notifyShown());
    }


    /**
     * isShowing() reads the visible flag cleared above. The dismiss branch is taken only if onClosing
     * sets the page visible again.
     */
    public void close() {
        AppPreferences.getInstance().setProfile(null);
        visible=false;
        onClosing();
        if (isShowing()) {
            dismissAnimated();
        }
        else {
            // Reached whenever onClosing leaves visible false.
            runHideListeners();
        }
    }

    /**
     * Called by close after the record and visible flag are cleared; subclasses choose how the
     * page leaves.
     */
    protected abstract void onClosing();

    @Override
    public void disposeToTheBottom() {
        // Each directional dispose clears visible before the superclass runs and calls the hide
        // listeners after it returns.
        visible=false;
        super.disposeToTheBottom();
        runHideListeners();
    }

    @Override
    public void disposeToTheTop() {
        visible=false;
        super.disposeToTheTop();
        runHideListeners();
    }

    @Override
    public void disposeToTheLeft() {
        visible=false;
        super.disposeToTheLeft();
        runHideListeners();
    }

    @Override
    public void disposeToTheRight() {
        visible=false;
        super.disposeToTheRight();
        runHideListeners();
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    @Override
    public void setAnimateShow(boolean animateShow) {
        super.setAnimateShow(animateShow);
        animationEnabled=animateShow;
    }

    @Override
    public void dispose() {
        // Clears the shared record only if it still points at this page, so disposing an older
        // page leaves a newer one recorded.
        visible=false;
        if (AppPreferences.getInstance().getProfile()==this) AppPreferences.getInstance().setProfile(null);
        super.dispose();
    }

    /**
     * showDialog, showWithInsets, showAnimated and show all forward unchanged to
     * showWithTransition.
     */
    public void showDialog(int top, int bottom, int left, int right, ButtonPlacement transition) {
        showWithTransition(top, bottom, left, right, transition);
    }

    public void showWithInsets(int top, int bottom, int left, int right, ButtonPlacement transition) {
        showWithTransition(top, bottom, left, right, transition);
    }

    public void showAnimated(int top, int bottom, int left, int right, ButtonPlacement transition) {
        showWithTransition(top, bottom, left, right, transition);
    }

    public void show(int top, int bottom, int left, int right, ButtonPlacement transition) {
        showWithTransition(top, bottom, left, right, transition);
    }


}
