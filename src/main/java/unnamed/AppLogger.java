package unnamed;

/**
 * Logging interface with five levels, TRACE through ERROR. Each level has an enabled check, with
 * and without a marker, plus the same set of message, format, argument and throwable overloads.
 * Java picks the (String, Throwable) form over (String, Object) only when the argument's static
 * type is Throwable.
 */
public interface AppLogger {
    
    /**
     * ROOT logger name.
     */
    String ROOT_LOGGER_NAME = "ROOT";
    
    /**
     * Return the name of this Logger instance
     *          name of this logger instance
     */
    String getName();
    
    /**
     * Is the logger instance enabled for the TRACE level?
     *         True if this Logger is enabled for the TRACE level,
     *         false otherwise.
     */
    boolean isTraceEnabled();
    
    /**
     * Is the logger instance enabled for the TRACE level and
     * the specified marker.
     *
     * @param marker
     *          The marker data to take into consideration
     *          True if this Logger is enabled for the TRACE level,
     *         false otherwise.
     */
    public boolean isTraceEnabled(LogMarker marker);
    
    /**
     * Log a message at the TRACE level.
     * @param msg - the message string to be logged
     */
    void trace(String msg);
    
    /**
     * Log a message at the TRACE level according to the format and argument.
     *
     * @param format format string
     * @param arg argument
     */
    public void trace(String format, Object arg);
    
    /**
     * Log a message at the TRACE level according to the format and arguments.
     *
     * @param format format string
     * @param arg1  the first argument
     * @param arg2  the second argument
     */
    public void trace(String format, Object arg1, Object arg2);
    
    /**
     * Log a message at the TRACE level.
     *
     * @param format    the format string
     */
    void trace(String format, Object... args) ;
    
    /**
     * Log an exception (throwable) at the TRACE level with an accompanying message.
     * @param msg the message accompanying the exception
     * @param t the exception (throwable) to log
     */
    void trace(String msg, Throwable t) ;
    
    /**
     * Log a message with the specific Marker at the TRACE level.
     *
     * @param marker The marker specific to this log statement
     * @param msg the message string to be logged
     */
    void trace(LogMarker marker, String msg);
    
    /**
     * Log a message with the specific Marker at the TRACE level.
     *
     * @param marker The marker data specific to this log statement
     * @param format    the format string
     * @param arg  the argument
     */
    public void trace(LogMarker marker, String format, Object arg);
    
    /**
     * Log a message with the specific Marker at the TRACE level.
     * @param marker The marker data specific to this log statement
     * @param format the format string
     * @param arg1  the first argument
     * @param arg2  the second argument
     */
    public void trace(LogMarker marker, String format, Object arg1, Object arg2);
    
    /**
     * Log a message with the specific Marker at the TRACE level.
     * @param marker The marker specific to this log statement
     * @param format the format string
     * @param arguments the arguments
     */
    public void trace(LogMarker marker, String format, Object... arguments);
    
    /**
     * Log an exception (throwable) at the TRACE level with an
     * accompanying message.
     * @param marker The marker specific to this log statement
     * @param msg the message accompanying the exception
     * @param t the exception (throwable) to log
     */
    public void trace(LogMarker marker, String msg, Throwable t);
    
    /**
     * Is the logger instance enabled for the DEBUG level?
     *          True if this Logger is enabled for the DEBUG level,
     *         false otherwise.
     */
    boolean isDebugEnabled();
    
    /**
     * Is the logger instance enabled for the DEBUG level and
     * the specified Marker?
     *
     * @param marker
     *          The marker data to take into consideration
     *      True if this Logger is enabled for the DEBUG level,
     *         false otherwise.
     */
    public boolean isDebugEnabled(LogMarker marker);
    
    /**
     * Log a message at the DEBUG level.
     * @param msg - the message string to be logged
     */
    public void debug(String msg);
    
    /**
     * Log a message at the DEBUG level according to the format and argument.
     *
     * @param format format string
     * @param arg argument
     */
    public void debug(String format, Object arg);
    
    /**
     * Log a message at the DEBUG level according to the format and arguments.
     *
     * @param format the format string
     * @param arg1  the first argument
     * @param arg2  the second argument
     */
    public void debug(String format, Object arg1, Object arg2);
    
    /**
     * Log a message at the DEBUG level according to the format and any number of arguments, which
     * arrive as an array.
     */
    public void debug(String format, Object... arguments);
    
    /**
     * Log an exception (throwable) at the DEBUG level with an
     * accompanying message.
     * @param msg the message accompanying the exception
     * @param t the exception (throwable) to log
     */
    public void debug(String msg, Throwable t);
    
    /**
     * Log a message with the specific Marker at the DEBUG level.
     *
     * @param marker The marker specific to this log statement
     * @param msg the message string to be logged
     */
    public void debug(LogMarker marker, String msg);
    
    /**
     * Log a message with the specific Marker at the DEBUG level.
     *
     * @param marker The marker specific to this log statement
     * @param format the format string
     * @param arg  the argument
     */
    public void debug(LogMarker marker, String format, Object arg);
    
    /**
     * Log a message with the specific Marker at the DEBUG level.
     *
     * @param marker The marker specific to this log statement
     * @param format the format string
     * @param arg1  the first argument
     * @param arg2  the second argument
     */
    public void debug(LogMarker marker, String format, Object arg1, Object arg2);
    
    /**
     * Log a message with the specific Marker at the DEBUG level according to the format and any
     * number of arguments.
     */
    public void debug(LogMarker marker, String format, Object... arguments);
    
    /**
     * Log an exception (throwable) at the DEBUG level with an
     * accompanying message.
     * @param marker The marker specific to this log statement
     * @param msg the message accompanying the exception
     * @param t the exception (throwable) to log
     */
    public void debug(LogMarker marker, String msg, Throwable t);
    
    /**
     * Is the logger instance enabled for the INFO level?
     *          True if this Logger is enabled for the INFO level,
     *         false otherwise.
     */
    boolean isInfoEnabled();
    
    /**
     * Is the logger instance enabled for the INFO level and the specified marker?
     */
    boolean isInfoEnabled(LogMarker marker);
    
    /**
     * Log a message at the INFO level.
     * @param msg - the message string to receive the operation.
     */
    public void info(String msg);
    
    /**
     * Log a message at the INFO level according to the format and argument.
     *
     * @param format format string
     * @param arg argument
     */
    public void info(String format, Object arg);
    
    /**
     * Log a message at the INFO level according to the format and two arguments.
     */
    public void info(String format, Object arg1, Object arg2);
    
    /**
     * Log a message at the INFO level according to the format and any number of arguments.
     */
    public void info(String format, Object... arguments);
    
    /**
     * @param msg the message accompanying the exception
     * @param t the exception (throwable) to log
     */
    public void info(String msg, Throwable t);
    
    /**
     * Log a message with the specific Marker at the INFO level.
     */
    public void info(LogMarker marker, String msg);
    
    /**
     * Log a message with the specific Marker at the INFO level.
     * @param marker The marker specific to this log statement
     * @param format the format string
     * @param arg  the argument
     */
    public void info(LogMarker marker, String format, Object arg);
    
    /**
     * Log a message with the specific Marker at the INFO level.
     * @param marker The marker specific to this log statement
     * @param format the format string
     * @param arg1  the first argument
     * @param arg2  the second argument
     */
    public void info(LogMarker marker, String format, Object arg1, Object arg2);
    
    /**
     * Log a message with the specific Marker at the INFO level according to the format and any
     * number of arguments.
     */
    public void info(LogMarker marker, String format, Object... arguments);
    
    /**
     * Log an exception (throwable) with the specific Marker at the INFO level with an accompanying
     * message.
     */
    public void info(LogMarker marker, String msg, Throwable t);
    
    /**
     * Is the logger instance enabled for the WARN level?
     *          True if this Logger is enabled for the WARN level,
     *         false otherwise.
     */
    boolean isWarnEnabled();
    
    /**
     * Is the logger instance enabled for the WARN level and the specified marker?
     */
    public boolean isWarnEnabled(LogMarker marker);
    
    /**
     * Log a message at the WARN level.
     * @param msg - the message string to receive the operation.
     */
    public void warn(String msg);
    
    /**
     * Log a message at the WARN level according to the format and argument.
     *
     * @param format format string
     * @param arg argument
     */
    public void warn(String format, Object arg);
    
    /**
     * Log a message at the WARN level according to the format and two arguments.
     */
    public void warn(String format, Object arg1, Object arg2);
    
    /**
     * Log a message at the WARN level according to the format and any number of arguments.
     */
    public void warn(String format, Object... arguments);
    
    /**
     * Log an exception (throwable) at the WARN level with an
     * accompanying message.
     * @param msg the message accompanying the exception
     * @param t the exception (throwable) to log
     */
    public void warn(String msg, Throwable t);
    
    /**
     * Log a message with the specific Marker at the WARN level.
     *
     * @param marker The marker specific to this log statement
     * @param msg the message string to be logged
     */
    public void warn(LogMarker marker, String msg);
    
    /**
     * Log a message with the specific Marker at the WARN level.
     *
     * @param marker The marker specific to this log statement
     * @param format the format string
     * @param arg  the argument
     */
    public void warn(LogMarker marker, String format, Object arg);
    
    /**
     * Log a message with the specific Marker at the WARN level.
     *
     * @param marker The marker specific to this log statement
     * @param format the format string
     * @param arg1  the first argument
     * @param arg2  the second argument
     */
    public void warn(LogMarker marker, String format, Object arg1, Object arg2);
    
    /**
     * Log a message with the specific Marker at the WARN level according to the format and any
     * number of arguments.
     */
    public void warn(LogMarker marker, String format, Object... arguments);
    
    /**
     * Log an exception (throwable) at the WARN level with an
     * accompanying message.
     *
     * @param marker The marker specific to this log statement
     * @param msg the message accompanying the exception
     * @param t the exception (throwable) to log
     */
    public void warn(LogMarker marker, String msg, Throwable t);
    
    /**
     * Is the logger instance enabled for the ERROR level?
     *         True if this Logger is enabled for the ERROR level,
     *         false otherwise.
     */
    boolean isErrorEnabled();
    
    /**
     * Is the logger instance enabled for the ERROR level and the specified marker?
     */
    boolean isErrorEnabled(LogMarker marker);
    
    /**
     * Log a message at the ERROR level.
     *
     * @param msg
     *          - the message string to be logged
     */
    public void error(String msg);
    
    /**
     * Log a message at the ERROR level according to the format and argument.
     *
     * @param format
     *          format string
     * @param arg
     *          argument
     */
    public void error(String format, Object arg);
    
    /**
     * Log a message at the ERROR level according to the format and two arguments.
     */
    public void error(String format, Object arg1, Object arg2);
    
    /**
     * Log a message at the ERROR level according to the format and any number of arguments.
     */
    public void error(String format, Object... arguments);
    
    /**
     * Log an exception (throwable) at the ERROR level with an
     * accompanying message.
     *
     * @param msg
     *          the message accompanying the exception
     * @param t
     *          the exception (throwable) to log
     */
    public void error(String msg, Throwable t);
    
    /**
     * Log a message with the specific Marker at the ERROR level.
     *
     * @param marker
     *          The marker specific to this log statement
     * @param msg
     *          the message string to be logged
     */
    public void error(LogMarker marker, String msg);
    
    /**
     * Log a message with the specific Marker at the ERROR level according to the format and
     * argument.
     */
    public void error(LogMarker marker,String format, Object arg);
    
    /**
     * Log a message with the specific Marker at the ERROR level according to the format and two
     * arguments.
     */
    public void error(LogMarker marker, String format, Object arg1, Object arg2);
    
    /**
     * Log a message with the specific Marker at the ERROR level according to the format and any
     * number of arguments.
     */
    public void error(LogMarker marker, String format, Object... arguments);
    
    /**
     * Log an exception (throwable) with the specific Marker at the ERROR level with an
     * accompanying message.
     */
    public void error(LogMarker marker, String msg, Throwable t);
    
}
