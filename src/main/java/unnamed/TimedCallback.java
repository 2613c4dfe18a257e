/*
 * Checks in the background whether a TaskScheduler source is available, then on the result sets a
 * TimeUtils interval and runs the callback.
 */
package unnamed;

public final class TimedCallback extends Task
{
    public final TaskScheduler   source;

    public final long              timeoutMillis;
    public final Runnable          callback;

    public TimedCallback(final TaskScheduler source, final long timeoutMillis, final Runnable callback)
    {
        this.source         = source;
        this.timeoutMillis  = timeoutMillis;
        this.callback       = callback;
    }

    @Override
    public final Object runInBackground()
    {
        return TaskScheduler.isAvailable(source);
    }
    
    @Override
    public final void onResult(final Object result)
    {
        final boolean available = (Boolean)result;
        // An available source keeps timeoutMillis unchanged, even when negative or above the cap.
        long time = timeoutMillis;

        // when unavailable, an out-of-range timeout falls back to 450000 ms
        if(!available && (time < 0 || time > 450000)) time = 450000;
        TimeUtils.setInterval(time);

        callback.run();
    }
}
