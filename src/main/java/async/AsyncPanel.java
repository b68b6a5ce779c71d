package async;

import app.screen.BaseScreen;
import app.ui.Label;
import feedback.Toast;
import layouts.BorderLayout;
import logging.Logger;
import messages.UserMessageException;
import ui.Container;
import ui.MenuOverlay;
import ui.UiDispatcher;
import widgets.ProgressHeader;

/**
 * Loads something off the UI thread and then renders it. An entry ({@link #load(BaseScreen, Object, Container)})
 * hides the screen behind a progress overlay with {@link #getLoadingMessage()} ({@link #onHide}), runs
 * {@link #load(Object)} in the background, shows the screen again ({@link #onShow}) and hands the result to
 * {@link #onResult} on the UI thread. A {@link UserMessageException} from either hook goes to {@link #onError}.
 */
public abstract class AsyncPanel {

    /** The screen of the running (or last) load. */
    protected BaseScreen screen;

    /** The container the result is rendered into (may be null). */
    protected Container panel;

    private MenuOverlay loadingOverlay;

    public AsyncPanel() {
    }

    public AsyncPanel(Container panel) {
        this.panel = panel;
    }

    // ---- hooks ----

    /** Background work: turns the request into a result. Runs off the UI thread. */
    protected abstract Object load(Object request) throws UserMessageException;

    /** Renders the result of {@link #load(Object)}; runs on the UI thread. */
    protected abstract void onResult(Object result, BaseScreen screen, Container panel) throws UserMessageException;

    /** The text shown beside the progress indicator; null shows the indicator alone. */
    protected String getLoadingMessage() {
        return null;
    }

    /** A failure meant for the user; by default its message is shown as a toast. */
    public void onError(UserMessageException e, BaseScreen screen) {
        Logger.error(e);
        if (e.getMessage() != null) {
            Toast.show(e.getMessage(), (char) 0, 3000);
        }
    }

    /** True when the result panel keeps its size, so it need not be laid out again after a result. */
    public boolean isFixedSize() {
        return false;
    }

    /** The work is done: the loading overlay goes away. */
    public void onShow(BaseScreen screen) {
        hideLoading();
    }

    /** The work starts: the screen goes behind the loading overlay. */
    public void onHide(BaseScreen screen) {
        showLoading();
    }

    /** Forgets the state of earlier loads (subclasses count tries and the like). */
    public void reset() {
    }

    // ---- entries ----

    /** Runs a load for the given screen with the request, rendering into panel. */
    public void load(final BaseScreen screen, final Object request, final Container panel) {
        this.screen = screen;
        if (panel != null) {
            this.panel = panel;
        }
        final Container target = panel;
        final UiDispatcher ui = UiDispatcher.getInstance();
        final Object[] result = new Object[1];
        final UserMessageException[] failure = new UserMessageException[1];
        Runnable work = () -> {
            try {
                result[0] = load(request);
            } catch (UserMessageException e) {
                failure[0] = e;
            } catch (RuntimeException e) {
                Logger.error(e);
                failure[0] = new UserMessageException(true, e.getMessage());
            }
        };
        if (ui.isEdt()) {
            onHide(screen);
            ui.invokeAndBlock(work);
            finish(screen, target, result[0], failure[0]);
        } else {
            ui.invokeAndWait(() -> onHide(screen));
            work.run();
            ui.invokeAndWait(() -> finish(screen, target, result[0], failure[0]));
        }
    }

    public void load(BaseScreen screen, Object request) {
        load(screen, request, null);
    }

    /** Loads again, e.g. with a new filter. */
    public void refresh(BaseScreen screen, Object request, Container panel) {
        load(screen, request, panel);
    }

    public void execute(BaseScreen screen, Object request) {
        load(screen, request);
    }

    public void start(BaseScreen screen, Object request) {
        load(screen, request);
    }

    public void submit(BaseScreen screen, Object request) {
        load(screen, request);
    }

    public void continueLogin(BaseScreen screen, Object request) {
        load(screen, request);
    }

    public void loadTransactions(BaseScreen screen, Object request, Container panel) {
        load(screen, request, panel);
    }

    // the base behaviour of onShow / onHide under the names some subclasses call it by
    public void onAppearing(BaseScreen screen) {
        hideLoading();
    }

    public void onDisappearing(BaseScreen screen) {
        showLoading();
    }

    // ---- internals ----

    private void finish(BaseScreen screen, Container target, Object result, UserMessageException failure) {
        onShow(screen);
        if (failure != null) {
            onError(failure, screen);
            return;
        }
        try {
            onResult(result, screen, target);
            if (target != null && !isFixedSize()) {
                target.revalidate();
            }
        } catch (UserMessageException e) {
            onError(e, screen);
        }
    }

    private void showLoading() {
        if (loadingOverlay != null) {
            return;
        }
        loadingOverlay = new ProgressHeader().createOverlay();
        String message = getLoadingMessage();
        if (message != null) {
            loadingOverlay.add(BorderLayout.SOUTH, new Label(message, "InfiniteProgressText"));
        }
    }

    private void hideLoading() {
        if (loadingOverlay != null) {
            loadingOverlay.hide();
            loadingOverlay = null;
        }
    }
}
