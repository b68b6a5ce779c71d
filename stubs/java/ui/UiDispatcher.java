// Stand-in for Codename One's Display (com.codename1.ui.Display): the EDT, the current form and the platform calls.
package ui;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.events.SearchListener;
import events.Event;
import logging.Logger;
import mail.MailCallback;

/**
 * Singleton owning the event dispatch thread: one daemon thread named "EDT" draining a queue of
 * runnables and firing UI timers. Platform calls (open a url, a map, send mail, dial, exit) are
 * recorded in getRequests().
 */
public class UiDispatcher {

    public static final int DISPLAY_WIDTH = 1080;
    public static final int DISPLAY_HEIGHT = 1920;
    /** Pixels per millimetre of the stand-in phone (about 406 dpi). */
    public static final float PIXELS_PER_MM = 16f;

    private static volatile UiDispatcher instance;

    private final Object lock = new Object();
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private final List<Timer> timers = new ArrayList<>();
    private final Thread edt;
    private boolean edtWaiting;
    private int blockingTasks;
    private volatile Form current;
    private final Map<String, String> properties = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<SearchListener> keyboardListeners = new ArrayList<>();
    private final List<SearchListener> edtErrorHandlers = new ArrayList<>();
    private boolean noSleep;
    private int framerate = 60;

    private static class Timer {
        final Runnable task;
        final int period;
        final Form form;
        long due;

        Timer(Runnable task, int delay, boolean repeat, Form form) {
            this.task = task;
            this.period = repeat ? Math.max(1, delay) : 0;
            this.form = form;
            this.due = System.currentTimeMillis() + delay;
        }
    }

    private UiDispatcher() {
        edt = new Thread(this::loop, "EDT");
        edt.setDaemon(true);
    }

    public static UiDispatcher getInstance() {
        if (instance == null) {
            synchronized (UiDispatcher.class) {
                if (instance == null) {
                    UiDispatcher d = new UiDispatcher();
                    d.edt.start();
                    instance = d;
                }
            }
        }
        return instance;
    }

    /** Starts the EDT if it is not running yet (the Android port calls this from onResume). */
    public static void init(Object context) {
        getInstance();
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    // the EDT
    private void loop() {
        while (true) {
            Runnable r = take(() -> false);
            if (r != null) {
                run(r);
            }
        }
    }

    /** Next task for the EDT, or null once stop is true; moves due timers into the queue. */
    private Runnable take(BooleanSupplier stop) {
        synchronized (lock) {
            try {
                while (true) {
                    if (stop.getAsBoolean()) {
                        return null;
                    }
                    long wait = queueDueTimers();
                    if (!queue.isEmpty()) {
                        return queue.poll();
                    }
                    edtWaiting = true;
                    lock.notifyAll();
                    lock.wait(Math.max(1, Math.min(wait, 50)));
                }
            } catch (InterruptedException e) {
                return null;
            } finally {
                edtWaiting = false;
            }
        }
    }

    /** Queues the due timers of the current form; returns the ms until the next one is due. */
    private long queueDueTimers() {
        long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;
        for (Timer t : new ArrayList<>(timers)) {
            if (t.form != null && t.form != current) {
                continue;
            }
            if (t.due <= now) {
                queue.add(t.task);
                if (t.period > 0) {
                    t.due = now + t.period;
                } else {
                    timers.remove(t);
                    continue;
                }
            }
            next = Math.min(next, t.due - now);
        }
        return next;
    }

    private boolean hasDueTimer() {
        long now = System.currentTimeMillis();
        for (Timer t : timers) {
            if ((t.form == null || t.form == current) && t.due <= now) {
                return true;
            }
        }
        return false;
    }

    private void run(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            Event e = new Event(t);
            Component.fire(new ArrayList<>(edtErrorHandlers), e);
            if (!e.isConsumed()) {
                Logger.error(t);
            }
        }
    }

    /** Pumps events on the EDT until done is true; elsewhere waits for it. */
    public void waitUntil(BooleanSupplier done) {
        if (isEdt()) {
            while (!done.getAsBoolean()) {
                Runnable r = take(done);
                if (r != null) {
                    run(r);
                }
            }
            return;
        }
        synchronized (lock) {
            while (!done.getAsBoolean()) {
                try {
                    lock.wait(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void wake() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public boolean isEdt() {
        return Thread.currentThread() == edt;
    }

    public void callSerially(Runnable r) {
        synchronized (lock) {
            queue.add(r);
            lock.notifyAll();
        }
    }

    public void runLater(Runnable r) {
        callSerially(r);
    }

    public void post(Runnable r) {
        callSerially(r);
    }

    public void invokeLater(Runnable r) {
        callSerially(r);
    }

    public void runSerially(Runnable r) {
        callSerially(r);
    }

    public void callLater(Runnable r) {
        callSerially(r);
    }

    /** Runs r on the EDT and waits for it (at once when already on the EDT). */
    public void invokeAndWait(Runnable r) {
        if (isEdt()) {
            r.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        callSerially(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs r off the EDT; when called on the EDT, the EDT keeps handling events until r ends. */
    public void invokeAndBlock(Runnable r) {
        if (!isEdt()) {
            r.run();
            return;
        }
        boolean[] finished = new boolean[1];
        synchronized (lock) {
            blockingTasks++;
        }
        Thread t = new Thread(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                Logger.error(e);
            } finally {
                synchronized (lock) {
                    finished[0] = true;
                    blockingTasks--;
                    lock.notifyAll();
                }
            }
        }, "invokeAndBlock");
        t.start();
        waitUntil(() -> finished[0]);
    }

    /** True while events wait in the queue or an invokeAndBlock task runs. */
    public boolean isBusy() {
        synchronized (lock) {
            return !queue.isEmpty() || blockingTasks > 0;
        }
    }

    /**
     * For the runner: blocks until the queue is empty, the EDT waits for events (also inside a
     * dialog's event loop), no invokeAndBlock task runs and no UI timer of the current form is due.
     */
    public void waitForIdle() {
        waitForIdle(0);
    }

    /** As waitForIdle(), with the idle state lasting at least quietMillis. */
    public void waitForIdle(long quietMillis) {
        if (isEdt()) {
            return;
        }
        synchronized (lock) {
            long idleSince = -1;
            while (true) {
                boolean idle = edtWaiting && queue.isEmpty() && blockingTasks == 0 && !hasDueTimer();
                long now = System.currentTimeMillis();
                if (!idle) {
                    idleSince = -1;
                } else if (idleSince < 0) {
                    idleSince = now;
                }
                if (idle && now - idleSince >= quietMillis) {
                    return;
                }
                try {
                    lock.wait(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    // UI timers (DelayedTask)
    public Object scheduleTimer(Runnable task, int millis, boolean repeat, Form form) {
        Timer t = new Timer(task, millis, repeat, form);
        synchronized (lock) {
            timers.add(t);
            lock.notifyAll();
        }
        return t;
    }

    public void cancelTimer(Object timer) {
        synchronized (lock) {
            timers.remove(timer);
        }
    }

    public void addEdtErrorHandler(SearchListener l) {
        edtErrorHandlers.add(l);
    }

    public void removeEdtErrorHandler(SearchListener l) {
        edtErrorHandlers.remove(l);
    }

    // forms
    public Form getCurrentForm() {
        return current;
    }

    void setCurrent(Form f) {
        current = f;
        wake();
    }

    /** A hidden dialog gives the screen back to the form (or open dialog) shown before it. */
    void dialogHidden(MenuOverlay d) {
        if (current == d) {
            Form f = d.getPrevious();
            while (f instanceof MenuOverlay && ((MenuOverlay) f).isDisposed()) {
                f = ((MenuOverlay) f).getPrevious();
            }
            current = f;
        }
        wake();
    }

    // keyboard listeners: fired with the keyboard's visibility (Boolean) as the event value
    public void addListener(SearchListener l) {
        keyboardListeners.add(l);
    }

    public void removeListener(SearchListener l) {
        keyboardListeners.remove(l);
    }

    public void fireKeyboardVisible(boolean visible) {
        Component.fire(keyboardListeners, new Event(this, Boolean.valueOf(visible)));
    }

    // screen
    public int getDisplayWidth() {
        return DISPLAY_WIDTH;
    }

    public int getWidth() {
        return getDisplayWidth();
    }

    public int getDisplayHeight() {
        return DISPLAY_HEIGHT;
    }

    public int convertToPixels(float millimeters) {
        return Math.round(millimeters * PIXELS_PER_MM);
    }

    public int convertToPixels(int dips, boolean horizontal) {
        return convertToPixels((float) dips);
    }

    public boolean isTablet() {
        return false;
    }

    public boolean isSimulator() {
        return false;
    }

    public boolean isTestMode() {
        return false;
    }

    public void setNoSleep(boolean noSleep) {
        this.noSleep = noSleep;
    }

    public boolean isNoSleep() {
        return noSleep;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public int getFramerate() {
        return framerate;
    }

    // properties and resources
    public void setProperty(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public String getProperty(String key, String defaultValue) {
        synchronized (properties) {
            String v = properties.get(key);
            return v != null ? v : defaultValue;
        }
    }

    public InputStream getResourceAsStream(Class<?> cls, String path) {
        return (cls != null ? cls : UiDispatcher.class).getResourceAsStream(path);
    }

    // platform requests, recorded
    public List<String> getRequests() {
        return requests;
    }

    public void openUrl(String url) {
        requests.add("url " + url);
    }

    public void execute(String url) {
        openUrl(url);
    }

    public void openMap(double latitude, double longitude) {
        requests.add("map " + latitude + "," + longitude);
    }

    public void sendMail(String[] recipients, String subject, MailCallback message) {
        requests.add("mail " + String.join(",", Arrays.asList(recipients)) + " subject=" + subject
                + (message != null && message.getContent() != null && !message.getContent().isEmpty() ? " body=" + message.getContent() : ""));
    }

    public void dial(String number) {
        requests.add("dial " + number);
    }

    public void sendSMS(String number, String text) {
        requests.add("sms " + number + " " + text);
    }

    private Runnable logoutHandler;

    /** The app's logout, which the logout request hands on to. */
    public void setLogoutHandler(Runnable handler) {
        logoutHandler = handler;
    }

    public void logout() {
        requests.add("logout");
        if (logoutHandler != null) {
            logoutHandler.run();
        }
    }

    public void exitApplication() {
        requests.add("exit");
    }
}
