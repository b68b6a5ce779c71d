package app.tasks;

import java.util.function.BiConsumer;

import logging.Logger;

/**
 * A piece of pay-at-pump work run on its own thread: start() first runs the started callback,
 * then the work, then hands the result or the failure to the result callback (on that thread).
 */
public abstract class BackgroundTask<T> extends Thread {

    private final Runnable started;
    private final BiConsumer<T, Throwable> finished;

    protected BackgroundTask(Runnable started, BiConsumer<T, Throwable> finished) {
        this.started = started;
        this.finished = finished;
    }

    protected abstract T work() throws Exception;

    @Override
    public void run() {
        if (started != null) {
            started.run();
        }
        T result = null;
        Throwable failure = null;
        try {
            result = work();
        } catch (Throwable t) {
            Logger.error(t);
            failure = t;
        }
        finished.accept(result, failure);
    }
}
