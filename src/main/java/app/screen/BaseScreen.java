package app.screen;

import app.errors.ActivityException;
import app.errors.StopCreatingException;
import app.nav.BackPressHandler;
import app.swipe.SwipeHandler;
import app.swipe.SwipeListener;

import com.lorvetro.cms.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ui.MenuOverlay;
import ui.UiDispatcher;
import ui.Form;

import events.Event;

import logging.Logger;

/**
 * This is the abstract activity based on the 'FORM' implementation of the activity.
 */
public abstract class BaseScreen {


    /**
     * True if the activity is active.
     */
    private boolean active;

    // lock for concurrency and reentrance.
    private final Object lock = new Object();

    /**
     * Set by create() from createForm(); most methods below dereference it, so they need create()
     * to have run first.
     */
    protected Form form;
    private int flags = 0xF4F4F4;
    private final List history = new ArrayList();
    protected BaseScreen parent;

    /**
     * Handlers fed by onSwipe; cleared whenever a detector is attached to a different form.
     */
    private final List swipeListeners;
    private SwipeDetector swipeDetector;
    private boolean swipeEnabled;

    /**
     * Initializes BaseActivity instance with the specified parent activity.
     *
     * @param parent Parent activity.
     */
    public BaseScreen(BaseScreen parent) {
        this.parent = parent;
        swipeListeners = new ArrayList();
        swipeDetector = null;
        swipeEnabled = true;
        history.clear();
    }

    /**
     * Attaches a swipe detector to the form, unless one is already attached to it.
     */

    private void attachSwipeDetector() {
        // No form yet: the detector is attached later, when create() or addSwipeListener calls
        // again.
        if (form == null) {
            return;
        }

        // Keep the existing detector, and its handlers, while it still watches the current form.
        if (swipeDetector != null) {
            if (swipeDetector.getContainer() != null && form == swipeDetector.getContainer()) {
                return;
            }
        }

        // reset swipe listeners (if changed activity)
        swipeListeners.clear();

        // initialize swipe detection
        swipeDetector = new SwipeDetector(form);
        swipeDetector.addListener(swipe -> onSwipeDetected(swipe));
    }

    /**
     * Handles the swipe event.
     * Swipe event is passed to every registered SwipeHandler.
     *
     * @param swipe Swipe direction.
     */
    private void onSwipe(SwipeListener.SwipeDirection swipe) {
        Logger.debug("Detected swipe: " + swipe.toString());
        // Without handlers the swipe is dropped entirely, including the right-swipe close below.
        if (swipeListeners.isEmpty()) {
            return;
        }

        switch (swipe) {
            // A right swipe first closes the AppPreferences listener and stops there; handlers see
            // it only when no listener is set.
            case RIGHT:
            case RIGHT_EDGE:
                if (AppPreferences.getInstance().getListener() != null) {
                    AppPreferences.getInstance().getListener().close();
                    return;
                }
                break;
        }

        // A handler that adds a swipe listener during this loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (Iterator iter = swipeListeners.iterator(); iter.hasNext(); ) {
            SwipeHandler sh = (SwipeHandler) iter.next();
            sh.onSwipe(swipe);
        }
    }

    /**
     * Refreshes the form on the EDT if the given activity is the current one.
     *
     * @param activity The activity this invocation happen on.
     */
    private void refreshIfCurrent(BaseScreen activity) {
        // Work queued before another screen became current is dropped.
        if (AppPreferences.getInstance().getCurrentScreen() != activity) {
            return;
        }
            UiDispatcher.getInstance().callSerially(() -> refreshForm());

    }

    /**
     * Handles an event of the form by repainting it.
     *
     * @param ev The event.
     */
    private void onTouch(Event ev) {

        // repaint on the EDT
        UiDispatcher.getInstance().callSerially(new Runnable() {
            @Override
            public void run() {

                form.revalidate();
            }
        });
    }


    /**
     * Prepares the data of the activity before its form is refreshed.
     */
    protected abstract void onPrepare();

    /**
     * Executed at the end of create(), once the form is set up.
     */
    protected abstract void onFormReady();

    /**
     * Builds the form of this activity.
     *
     * @return The Form (as FORM based activity) for displaying.
     */
    protected abstract Form createForm();

    /**
     * Handles the swipe event (used for new SwipeDetector)
     *
     * @param swipe Swipe direction.
     */

    private void onSwipeDetected(SwipeListener.SwipeDirection swipe) {
        onSwipe(swipe);
    }

    /**
     * Calls onPrepare() and revalidates the form while holding the lock.
     */

    private void refreshForm() {

        // onPrepare and the revalidation run under lock, so two refreshes of this screen never
        // interleave; notifyAll wakes any thread waiting on lock.
        synchronized (lock) {
            try {
                onPrepare();
                form.revalidate();
            } finally {
                lock.notifyAll();
            }
        }
    }


    /**
     * Specified swipe action is executed when user moves the finger (mouse press/drag) for an
     * edge-top.
     *
     * @param swipe Swipe direction.
     */
    private void onSwipeEdgeTop(SwipeListener.SwipeDirection swipe) {

        switch (swipe) {

            // Only a top-edge swipe triggers a refresh; other directions are ignored here.
            case TOP_EDGE:
                runOnBackground();
                break;
        }
    }


    /**
     * Sets the activity active or inactive status.
     *
     * @param active Boolean.
     */
    public void setActive(boolean active) {
        this.active = active;
    }


    /**
     * Displays the activity's form with the from-left transition.
     */
    public void goBack() {
        navigateBack(Direction.FROM_LEFT);
    }

    /**
     * Displays the activity's form with the given transition and makes it the current activity.
     */
    public void navigateBack(Direction animate) {
        // Overlays are closed before the switch so none stays over the new form.
        closeOverlays();

        // deactivate the parent and notify the activity being left
        if (parent != null) {
            parent.setActive(false);
            // With a parent, onBack goes to the current screen unless it is the parent; that
            // screen may be this one.
            if (AppPreferences.getInstance().getCurrentScreen() != null) {
                if (AppPreferences.getInstance().getCurrentScreen() != parent) {
                    AppPreferences.getInstance().getCurrentScreen().onBack();
                }
            }
        } else {
            // notify the activity being left, if there is one
            if (AppPreferences.getInstance().getCurrentScreen() != null) {
                AppPreferences.getInstance().getCurrentScreen().onBack();
            }
        }

        switch (animate) {
            case FROM_RIGHT:
                form.showBack();
                break;
            default:
                form.show();
                break;
        }

        BackPressHandler pressHandler = new BackPressHandler("Back", this, parent);
        form.setBackCommand(pressHandler);
        active = true;
        // This screen becomes current only after the transition; refreshIfCurrent compares against
        // this value.
        AppPreferences.getInstance().setCurrentScreen(this);


        // Each call registers one more top-edge handler, so showing the same screen again adds
        // handlers until the detector is rebuilt for another form.
        if (swipeEnabled) {
            addSwipeListener(swipe -> onSwipeEdgeTop(swipe));
        }

        runOnBackground();
    }

    /**
     * Executed when first screen pushed.
     *
     * @param screen Name of (first) screen.
     */
    public void onPushFirst(String screen) {
    }

    /**
     * Pushes the new screen in the activity history.
     *
     * @param screen Screen name.
     * @return Index of the pushed screen.
     */
    public int push(String screen) {

        // Null is stored as "", so the history never holds null; pop relies on this.
        if (screen == null) {
            screen = "";
        }
        synchronized (history) {
            try {
                history.add(screen);
                int index = history.size() - 1;
                // onPushFirst fires only when the history goes from empty to one entry, and
                // onTopChanged still follows it.
                if (history.size() == 1) {
                    onPushFirst(screen);
                }
                onTopChanged(screen);
                // Index of the new top, e.g. 2 after pushing onto two entries.
                return index;
            } finally {
                history.notifyAll();
            }
        }
    }

    /**
     * Callback for showing the activity; does nothing by default.
     */
    public void onShow() {
    }


    /**
     * Call back executed when top of history is changed.
     *
     * @param top The new value for history top.
     */
    public void onTopChanged(String top) {
    }

    /**
     * Starts a background thread that refreshes the form if this activity is the current one.
     */
    public void runOnBackground() {
        // The current-screen check runs on a new thread; the refresh itself is queued through
        // callSerially.
        new Thread(() -> refreshIfCurrent(this)).start();
    }

    public void refresh() { runOnBackground(); }

    public Form getFieldStyle() { return getForm(); }


    /**
     * Adds new Swipe Listener for the specified FORM.
     *
     * @param listener Swipe Handler object.
     */

    public void addSwipeListener(SwipeHandler listener) {

        // Ensures the detector watches the current form before the handler is stored; a rebuilt
        // detector drops earlier handlers.
        attachSwipeDetector();
        swipeListeners.add(listener);
    }

    /**
     * Closes overlay components (i.e. side-menu overlay) if they are open.
     */
    public void closeOverlays() {

        if (AppPreferences.getInstance().getListener() != null) {

            AppPreferences.getInstance().getListener().close();
        }

        if (UiDispatcher.getInstance().getCurrentForm() instanceof MenuOverlay) {
            MenuOverlay overlay = (MenuOverlay) UiDispatcher.getInstance().getCurrentForm();
            if (overlay != null) {
                if (overlay.isVisible()) {
                    overlay.hide();
                }
            }
        }
    }

    /**
     * Creates the activity's form without showing it.
     *
     * @return Created activity instance.
     */
    public BaseScreen create() {
        if (AppPreferences.getInstance().getProfile() != null) {
            AppPreferences.getInstance().getProfile().dispose();
        }

        form = createForm();
        // Each create() starts with an empty history.
        history.clear();

        if (form == null) {
            throw (new ActivityException("Missing define activity form for activity: "
                    + getClass().getName()));
        }
        form.setSafeArea(true);
        // The detector is attached before onFormReady, so handlers added there reach it.
        attachSwipeDetector();
        form.setTransitionOutAnimator(null);
        form.setTransitionInAnimator(null);
        form.setCyclicFocus(false);
        // repaint on form events

        // Every form event queues a repaint of the form.
        form.addShowListener(event -> onTouch(event));

        // method which MUST prepare everything needed for the activity
        onFormReady();
        return this;
    }

    /**
     * Shows the activity.
     */
    public BaseScreen show() {
        return showFrom(Direction.FROM_LEFT);
    }

    public BaseScreen open() {
        return show();
    }

    /**
     * Creates and shows the current activity.
     *
     * @param animate Animate from-left or from-right.
     * @return Activity/Form visible.
     */
    public BaseScreen showFrom(Direction animate) {
        // A StopCreatingException from create() or navigateBack() aborts the rest and is only
        // logged; other exceptions propagate. this is returned either way.
        try {
            create();
            navigateBack(animate);
        } catch (StopCreatingException stcex) {
            Logger.debug("Catch exception for stopping creating activity. Next error is stacktrace for this.");
            Logger.error(stcex);
        }
        return this;
    }


    /**
     * Removes the screen at the given index (or the top one if there is none) from the history.
     *
     * @param screen Index of the screen.
     */
    public void pop(int screen) {
        // Ignore empty history
        if (this.history.size() > 0) {

            // An out-of-range index removes the top instead: with [a, b, c], pop(5) leaves [a, b]
            // and calls onTopChanged("b").
            synchronized (this.history) {
                String name = null;
                try {
                    try {
                        // get fails only for an out-of-range index, negative included, since
                        // entries are never null.
                        name = (String) this.history.get(screen);
                    } catch (IndexOutOfBoundsException ex) {
                    }

                    if (name != null) {

                        // The int argument selects List.remove(int index), not removal by value.
                        this.history.remove(screen);
                    } else {

                        this.history.remove(this.history.size() - 1);
                    }

                    // All screens are removed from history.
                    if (this.history.size() < 1) {

                        onEmpty();
                    }

                    // Not last screen.
                    else {

                        onTopChanged((String) this.history.get(this.history.size() - 1));
                    }
                } finally {
                    this.history.notifyAll();
                }
            }
        }
    }

    public Form getForm() {
        return form;
    }

    public Form getCurrentForm() {
        return getForm();
    }


    public BaseScreen getParent() {
        return parent;
    }

    /**
     * Call back executed when all screens are removed.
     */
    public void onEmpty() {
    }

    /**
     * Indicates if the activity is active or inactive.
     *
     * @return Boolean.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Callback executed when another activity is shown in place of this one.
     */
    public void onBack() {
    }


    /**
     * Indicates from which side the screen is shown.
     */
    public static enum Direction {
        /**
         * Screen comes from the left.
         */
        FROM_LEFT,
        /**
         * Screen comes from the right.
         */
        FROM_RIGHT
    }
}
