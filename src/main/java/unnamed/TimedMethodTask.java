/*
 * Callable that looks up a method on its ReportOwner by name and signature, runs it through the
 * subclass's invoke(), and reports the time taken by lookup and call to the owner's
 * TimingReporter. call() delegates to execute(), which returns null or throws.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public abstract class TimedMethodTask implements Callable {
    public final String simpleName = this.getClass().getSimpleName();
    public final ReportOwner target;
    public final String methodName;
    public final String signature;
    public final TaskCallback3 callback;
    public final int metricId;
    public final int category;
    public Method method;

    public TimedMethodTask(ReportOwner target, String methodName, String signature, TaskCallback3 callback, int id, int category) {
        this.target = target;
        this.methodName = methodName;
        this.signature = signature;
        this.callback = callback;
        this.metricId = id;
        this.category = category;
    }

    public Void execute() throws Exception {
        try {
            long t = System.nanoTime();

            // The lookup result is stored before invoke() so the subclass can use it. A missing
            // method ends the task with no call and no report.
            this.method = this.target.findMethod(this.methodName, this.signature);

            if (this.method == null) {
                return null;
            }

            this.invoke();

            TimingReporter analytics = this.target.getTimingReporter();

            // A metricId of Integer.MIN_VALUE skips reporting. Elapsed nanoseconds are divided by
            // 1000 into microseconds, so 2,500,000 ns reports 2500. A reflective failure also
            // skips reporting, while other exceptions propagate to call().
            if (analytics != null && this.metricId != Integer.MIN_VALUE) {
                analytics.reportTiming(this.category, this.metricId, (System.nanoTime() - t) / 1000);
            }

        } catch (IllegalAccessException | InvocationTargetException ex) {
            // failures of the reflective call are ignored
        }
        return null;
    }

    public abstract void invoke() throws IllegalAccessException, InvocationTargetException;

    @Override
    public Object call() throws Exception {
        return this.execute();
    }
}
