/*
 * Logger bound to a fixed level and two flags that forwards each message to a LogSink. Every
 * overload passes the same level, debugOnly and fatal values and fills unused argument slots with
 * null. The sink therefore always receives a message and exactly three argument slots, whatever
 * the arity of the call.
 */
package unnamed;

public final class Logger3 {
    private final int level;
    private final LogSink logSink;
    private final boolean debugOnly;
    private final boolean fatal;

    public Logger3(LogSink logSink, int level, boolean debugOnly, boolean fatal) {
        this.logSink = logSink;
        this.level = level;
        this.debugOnly = debugOnly;
        this.fatal = fatal;
    }

    /**
     * Plain message: the string goes in the format slot and all three arguments are null.
     */
    public final void log(String msg) {
        this.logSink.write(this.level, this.debugOnly, this.fatal, msg, null, null, null);
    }

    public final void log(String argFormat, Object arg1) {
        this.logSink.write(this.level, this.debugOnly, this.fatal, argFormat, arg1, null, null);
    }

    public final void log(String argFormat, Object arg1, Object arg2) {
        this.logSink.write(this.level, this.debugOnly, this.fatal, argFormat, arg1, arg2, null);
    }

    public final void log(String argFormat, Object arg1, Object arg2, Object arg3) {
        this.logSink.write(this.level, this.debugOnly, this.fatal, argFormat, arg1, arg2, arg3);
    }
}
