/*
 * Logger that discards all output: every log and level method has an empty body, and isLoggable
 * always returns false.
 */
package unnamed;

public class NoOpLogger2 implements AppLogger {
    /**
     * Reported by getLogLevel and always 7, because setLogLevel ignores its argument.
     */
    public int logLevel = 7;

    @Override
    public void log(int logLevel, String tag, String msg, boolean sensitive)
    {
    }

    @Override
    public void log(int logLevel, String tag, String msg)
    {
    }

    @Override
    public void d(String tag, String msg)
    {
    }

    @Override
    public void d(String tag, String msg, Throwable ex)
    {
    }

    @Override
    public void i(String tag, String msg)
    {
    }

    @Override
    public void i(String tag, String msg, Throwable ex)
    {
    }

    @Override
    public void w(String tag, String msg)
    {
    }

    @Override
    public void w(String tag, String msg, Throwable ex)
    {
    }

    @Override
    public void e(String tag, String msg)
    {
    }

    @Override
    public void e(String tag, String msg, Throwable ex)
    {
    }

    @Override
    public void v(String tag, String msg)
    {
    }

    @Override
    public void v(String tag, String msg, Throwable ex)
    {
    }

    @Override
    public void setLogLevel(int logLevel)
    {
    }

    @Override
    public int getLogLevel()
    {
        return logLevel;
    }

    @Override
    public boolean isLoggable(String tag, int logLevel)
    {
        // False for any tag and level, matching the empty log methods.
        return false;
    }
}
