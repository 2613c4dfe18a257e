/*
 * Lets subclasses ignore markers: every marker-taking method here drops its LogMarker and calls a
 * marker-free method. Enabled checks go to isTraceEnabled, isDebugEnabled, isInfoEnabled,
 * isWarnEnabled or isErrorEnabled, and messages go to the single-letter overloads or to debug,
 * info, warn and error. The subclass supplies those targets and getName, which toString uses
 * together with the class name.
 */
package unnamed;

public abstract class LoggerAdapter
        extends AbstractLoggerBase implements AppLogger {

    public static final long SERIAL_VERSION = 9044267456635152283L;

    @Override
    public boolean f(LogMarker marker) {
        // The marker plays no part, so trace enablement with a marker always matches the plain
        // check.
        return isTraceEnabled();
    }

    @Override
    public void b(LogMarker marker, String msg) {
        a(msg);
    }

    @Override
    public void b(LogMarker marker, String format, Object arg) {
        // The target's letter often differs from this method's own (b here calls c), so check each
        // pairing before renaming or reordering overloads.
        c(format, arg);
    }

    @Override
    public void d(LogMarker marker, String format, Object arg1, Object arg2) {
        b(format, arg1, arg2);
    }

    @Override
    public void b(LogMarker marker, String format, Object... arguments) {
        d(format, arguments);
    }

    @Override
    public void c(LogMarker marker, String msg, Throwable t) {
        c(msg, t);
    }

    //----------------------

    @Override
    public boolean e(LogMarker marker) {
        // The marker is dropped, so this always gives the same answer as isDebugEnabled.
        return isDebugEnabled();
    }

    @Override
    public void c(LogMarker marker, String msg) {
        // Only the message is passed on; the marker is lost for debug output.
        debug(msg);
    }

    @Override
    public void d(LogMarker marker, String format, Object arg) {
        d(format, arg);
    }

    @Override
    public void e(LogMarker marker, String format, Object arg1, Object arg2) {
        a(format, arg1, arg2);
    }

    @Override
    public void d(LogMarker marker, String format, Object... arguments) {
        c(format, arguments);
    }

    @Override
    public void d(LogMarker marker, String msg, Throwable t) {
        d(msg, t);
    }

    //-----------------

    @Override
    public boolean h(LogMarker marker) {
        // Info enablement ignores the marker, just like the trace and debug checks above.
        return isInfoEnabled();
    }

    @Override
    public void e(LogMarker marker, String msg) {
        info(msg);
    }

    @Override
    public void c(LogMarker marker, String format, Object arg) {
        a(format, arg);
    }

    @Override
    public void a(LogMarker marker, String format, Object arg1, Object arg2) {
        d(format, arg1, arg2);
    }

    @Override
    public void a(LogMarker marker, String format, Object... arguments) {
        e(format, arguments);
    }

    @Override
    public void b(LogMarker marker, String msg, Throwable t) {
        a(msg, t);
    }

    //--------------

    @Override
    public boolean d(LogMarker marker) {
        // Warn enablement ignores the marker and returns isWarnEnabled directly.
        return isWarnEnabled();
    }

    @Override
    public void d(LogMarker marker, String msg) {
        warn(msg);
    }

    @Override
    public void a(LogMarker marker, String format, Object arg) {
        b(format, arg);
    }

    @Override
    public void b(LogMarker marker, String format, Object arg1, Object arg2) {
        c(format, arg1, arg2);
    }

    @Override
    public void c(LogMarker marker, String format, Object... arguments) {
        a(format, arguments);
    }

    @Override
    public void a(LogMarker marker, String msg, Throwable t) {
        b(msg, t);
    }

    //-----------------------------

    @Override
    public boolean g(LogMarker marker) {
        // Error enablement ignores the marker and returns isErrorEnabled directly.
        return isErrorEnabled();
    }

    @Override
    public void a(LogMarker marker, String msg) {
        error(msg);
    }

    @Override
    public void e(LogMarker marker, String format, Object arg) {
        e(format, arg);
    }

    @Override
    public void c(LogMarker marker, String format, Object arg1, Object arg2) {
        e(format, arg1, arg2);
    }

    @Override
    public void e(LogMarker marker, String format, Object... arguments) {
        b(format, arguments);
    }

    @Override
    public void e(LogMarker marker, String msg, Throwable t) {
        // Here the call goes to error(msg, t) by name rather than to a single-letter overload.
        error(msg, t);
    }

    //------

    /**
     * <p>
     * Return a string representation of this object, made of the
     * implementation class name and the logger name.
     * </p>
     * @return A string representation of this object
     */
    @Override
    public String toString() {
        return this.getClass().getName() + "(" + this.getName() + ")";
    }

}
