package app.screen;

import app.errors.ActivityException;
import app.swipe.SwipeListener;

import com.lorvetro.cms.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ui.Container;
import ui.UiDispatcher;
import ui.Form;

import events.Event;
import app.events.SearchListener;

import w1.MathUtil;

/**
 * Helper class for detection a user swipe (move in any direction by using finger or mouse).
 */
public class SwipeDetector {


    /**
     * container bounds the touches taken into account; component carries the listeners: container
     * itself if it is a Form, else the current screen's form, else container.
     */
    private final Container container;
    private final List listeners;
    private Container component;
    private float minHorizontal;
    private float minVertical;
    private float maxVertical;
    private boolean touching;
    private SearchListener pressListener;
    private SearchListener releaseListener;
    private int startX = 0;
    private int endX = 0;
    private int startY = 0;
    private int endY = 0;

    public SwipeDetector(Container container) {
        // Assigned before the null test; a null container still throws ActivityException.
        this.container = container;

        // not enough data to be determined for detector
        if (container == null) {
            throw (new ActivityException("Missing container for detection swipe."));
        }

        // initialization
        listeners = new ArrayList();
        if (container instanceof Form) {
            component = container;
        } else {
            // Requires AppPreferences.getCurrentScreen() to be set when container is not a Form.
            component = ((AppPreferences.getInstance().getCurrentScreen().getForm() == null)
                    ? container
                    : AppPreferences.getInstance().getCurrentScreen().getForm());
        }

        // Thresholds are fixed at construction, e.g. display width 1080 gives minHorizontal 108 and
        // display height 1920 gives maxVertical 480.
        minHorizontal = UiDispatcher.getInstance().getDisplayWidth() / 10;
        minVertical = UiDispatcher.getInstance().convertToPixels(7.0F);
        maxVertical = UiDispatcher.getInstance().getDisplayHeight() / 4;
        touching = false;

        // initialize event listeners
        pressListener = new SearchListener() {
            @Override
            public void onEvent(Event ev) {
                // A press outside container leaves touching false, so its release is ignored.
                if (!container.contains(ev.getX(), ev.getY())) {
                    return;
                }
                touching = true;
                startX = ev.getX();
                startY = ev.getY();
            }
        };
        component.addPointerPressedListener(pressListener);

        releaseListener = new SearchListener() {
            @Override
            public void onEvent(Event ev) {

                // ignore if the press did not start on the container
                if (!touching) {
                    return;
                }
                // Cleared before the bounds test, so a release outside still ends the gesture.
                touching = false;

                // not in the scope of the external container, not our touch, so doesn't concern us
                if (!container.contains(ev.getX(), ev.getY())) {
                    return;
                }
                endX = ev.getX();
                endY = ev.getY();
                // Deltas are start minus end: xDelta > 0 means the release lies left of the press.
                int xDelta = startX - endX;
                int yDelta = startY - endY;

                // try to detect either a left, right, up or down swipe using trigonometry gradients
                if (checkLeftSwipe(xDelta, yDelta)) {
                    return;
                }
                if (checkRightSwipe(xDelta, yDelta)) {
                    return;
                }
                if (checkUpSwipe(xDelta, yDelta)) {
                    return;
                }
                if (checkDownSwipe(xDelta, yDelta)) {
                    return;
                }
            }
        };
        component.addPointerReleasedListener(releaseListener);
    }

    /**
     * Checks if down-swipe is detected.
     *
     * @param xDelta Move in horizontal plane.
     * @param yDelta Move in vertical plane.
     */
    private boolean checkDownSwipe(int xDelta, int yDelta) {
        // Between minVertical and maxVertical is a short swipe, beyond maxVertical a long one,
        // below minVertical nothing. Edge means startY over 0.85 of the display height, e.g.
        // 1700 for 2000.
        if (yDelta > 0 && Math.abs(yDelta) >= minVertical && Math.abs(yDelta) <= maxVertical) {
            notifyListeners(
                    (startY > 0.85 * UiDispatcher.getInstance().getDisplayHeight())
                            ? SwipeListener.SwipeDirection.BOTTOM_EDGE_SHORT
                            : SwipeListener.SwipeDirection.BOTTOM_SHORT);
        } else if (yDelta > 0 && Math.abs(yDelta) > maxVertical) {
            notifyListeners(
                    (startY > 0.85 * UiDispatcher.getInstance().getDisplayHeight())
                            ? SwipeListener.SwipeDirection.BOTTOM_EDGE
                            : SwipeListener.SwipeDirection.BOTTOM);
        }
        return false;
    }

    /**
     * Checks if left-swipe is detected.
     *
     * @param xDelta Move in horizontal plane.
     * @param yDelta Move in vertical plane.
     */
    private boolean checkLeftSwipe(int xDelta, int yDelta) {
        // Needs more than minHorizontal and a gradient below π/4; otherwise the vertical checks
        // run next.
        if (xDelta < 0 && Math.abs(xDelta) > minHorizontal) {
            double gradient = MathUtil.atan2(Math.abs(yDelta), Math.abs(xDelta));
            // Edge means the press started in the first tenth of the display width, e.g. below
            // 108 for 1080.
            boolean onEdge = startX < 0.1 * UiDispatcher.getInstance().getDisplayWidth();
            if (gradient < 0.7853981633974483d) {
                notifyListeners(onEdge ? SwipeListener.SwipeDirection.LEFT_EDGE : SwipeListener.SwipeDirection.LEFT);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if right-swipe is detected.
     *
     * @param xDelta Move in horizontal plane.
     * @param yDelta Move in vertical plane.
     */
    private boolean checkRightSwipe(int xDelta, int yDelta) {
        if (xDelta > 0 && Math.abs(xDelta) > minHorizontal) {
            double gradient = MathUtil.atan2(Math.abs(yDelta),
                    Math.abs(xDelta));
            // Edge means the press started past 0.9 of the display width, e.g. above 972 for 1080.
            boolean onEdge = startX > UiDispatcher.getInstance().getDisplayWidth() * 0.9;
            if (gradient < 0.7853981633974483d) {
                notifyListeners(onEdge ? SwipeListener.SwipeDirection.RIGHT_EDGE : SwipeListener.SwipeDirection.RIGHT);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if up-swipe is detected.
     *
     * @param xDelta Move in horizontal plane.
     * @param yDelta Move in vertical plane.
     */
    private boolean checkUpSwipe(int xDelta, int yDelta) {
        // Returns false after notifying, yet checkDownSwipe cannot also fire because it needs
        // yDelta > 0.
        if (yDelta < 0 && Math.abs(yDelta) >= minVertical && Math.abs(yDelta) <= maxVertical) {
            notifyListeners(
                    (startY < 0.15 * UiDispatcher.getInstance().getDisplayHeight())
                            ? SwipeListener.SwipeDirection.TOP_EDGE_SHORT
                            : SwipeListener.SwipeDirection.TOP_SHORT);
        } else if (yDelta < 0 && Math.abs(yDelta) > maxVertical) {
            notifyListeners(
                    (startY < 0.15 * UiDispatcher.getInstance().getDisplayHeight())
                            ? SwipeListener.SwipeDirection.TOP_EDGE
                            : SwipeListener.SwipeDirection.TOP);
        }
        return false;
    }

    /**
     * Notifies all listeners that the swipe is detected.
     *
     * @param swipe Swipe direction.
     */
    private void notifyListeners(SwipeListener.SwipeDirection swipe) {
        if (listeners.isEmpty()) {
            return;
        }

        // A listener added during this loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            Object swipeListener = iter.next();
            ((SwipeListener) swipeListener).onSwipe(swipe);
        }
    }

    /**
     * Registers a new listener for a next swipe event.
     *
     * @param swipeListener Listener object.
     */
    public void addListener(SwipeListener swipeListener) {
        listeners.add(swipeListener);
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Makes swipeListener the only listener.
     */
    public void setSwipeListener(SwipeListener swipeListener) {
        listeners.clear();
        listeners.add(swipeListener);
    }

    /**
     * Stops detecting: the touch listeners come off the container and the listeners are dropped.
     */
    public void reset() {
        touching = false;
        detach();
        listeners.clear();
    }

    /**
     * Cancels the detector and removes listeners from container.
     */
    public void detach() {
        // Removes only the touch listeners; registered SwipeListeners stay in the list.
        component.removePointerPressedListener(pressListener);
        component.removePointerReleasedListener(releaseListener);

    }
}
