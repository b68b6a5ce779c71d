// Stand-in for Codename One's UITimer (com.codename1.ui.util.UITimer).
package app.timing;

import ui.Form;
import ui.UiDispatcher;

/**
 * Runs a task on the EDT after a delay, once or repeatedly, while its form is the current form.
 */
public class DelayedTask {

    private final Runnable task;
    private Object entry;

    public DelayedTask(Runnable task) {
        this.task = task;
    }

    public void schedule(int millis, boolean repeat, Form bound) {
        cancel();
        entry = UiDispatcher.getInstance().scheduleTimer(task, millis, repeat, bound);
    }

    public void cancel() {
        if (entry != null) {
            UiDispatcher.getInstance().cancelTimer(entry);
            entry = null;
        }
    }

    public static DelayedTask timer(int millis, boolean repeat, Form bound, Runnable task) {
        DelayedTask t = new DelayedTask(task);
        t.schedule(millis, repeat, bound);
        return t;
    }
}
