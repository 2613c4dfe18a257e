/*
 * Builds a one-line crash summary from a message and a throwable. format walks to the root cause
 * and picks the first stack frame whose class name begins with one of the stored package prefixes,
 * or the top frame when none matches. It then writes the exception's simple name, the frame's last
 * class-name segment, its method and line, and the message. The prefix set is filled at
 * construction from the extra packages and the application's package name, and updatePackages
 * rebuilds that same set, which findAppFrame reads.
 */
package unnamed;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

@CallerOverride
public class CrashReporter2 implements ReportFormatter {

    public final TreeSet<String> packagePrefixes;

    //region Init

    public CrashReporter2(Context context, Collection<String> additionalPackages) {
        this.packagePrefixes = new TreeSet<String>();
        updatePackages(context, additionalPackages);
    }

    //endregion

    //region Public API

    @Override
    public String format(String message, Throwable throwable) {
        // A null throwable fails inside rootCause, because that method dereferences it before any
        // check.
        Throwable cause = rootCause(throwable);
        return formatReport(cause, findAppFrame(cause), message);
    }

    //endregion

    //region Utils

    public String formatReport(Throwable cause, StackTraceElement appFrame, String description) {
        StringBuilder builder = new StringBuilder();
        builder.append(cause.getClass().getSimpleName());
        if (appFrame != null) {
            // The class name is split on literal dots and the last piece is kept, so "com.x.Foo"
            // gives "Foo"; split never returns null, and for a non-empty class name the array
            // always has at least one element.
            String[] packageName = appFrame.getClassName().split("\\.");
            builder.append(String.format(" (@%s:%s:%s)",
                (packageName != null && packageName.length > 0) ? packageName[packageName.length - 1] : "unknown",
                appFrame.getMethodName(),
                appFrame.getLineNumber()
            ));
        }
        if (description != null) {
            // A message "sync failed" appends " {sync failed}"; a null message adds nothing, so
            // the text may end at the location or the exception name.
            builder.append(String.format(" {%s}", description));
        }
        return builder.toString();
    }

    /**
     * Finds the last exception in a {@code Throwable}'s causal chain.
     *
     * @param throwable A throwable
     * @return The last available exception in the causal chain or {@code throwable} if it has no
     * cause
     */
    public Throwable rootCause(Throwable throwable) {
        Throwable prev;
        Throwable current = throwable;
        // The loop keeps the last non-null link while following getCause, so a throwable with no
        // cause is returned as itself.
        do {
            prev = current;
        } while ((current = current.getCause()) != null);
        return prev;
    }

    public void updatePackages(Context context, Collection<String> additionalPackages) {
        // Clearing first makes each call a full rebuild rather than a merge with earlier prefixes.
        this.packagePrefixes.clear();

        Set<String> packages = new HashSet<String>();
        if (additionalPackages != null) {
            packages.addAll(additionalPackages);
        }
        if (context != null) {
            packages.add(context.getApplicationContext().getPackageName());
        }

        // The candidate names come from a HashSet, so the order in which they are compared against
        // the sorted prefixes is not fixed.
        for (String packageName : packages) {
            boolean add = true;
            // Only the prefixes up to the first one the name does not start with are visited. Any
            // visited prefix the name starts with blocks adding it. For example, with {"com.a"}
            // stored, "com.a.b" is skipped, while "com" removes "com.a" and is added.
            for (String prefix : packagePrefixes) {
                if (packageName.startsWith(prefix)) {
                    add = false;
                    continue;
                }
                if (prefix.startsWith(packageName)) {
                    // The break right after this removal stops iteration before the iterator
                    // advances over the changed TreeSet.
                    packagePrefixes.remove(prefix);
                }
                break;
            }
            if (add) {
                packagePrefixes.add(packageName);
            }
        }
    }

    public StackTraceElement findAppFrame(Throwable throwable) {
        StackTraceElement[] stack = throwable.getStackTrace();
        // A missing or empty trace yields null, and formatReport then leaves out the location
        // part.
        if (stack == null || stack.length == 0) {
            return null;
        }

        StackTraceElement result = null;
        for (StackTraceElement frame : stack) {
            boolean exit = false;
            String className = frame.getClassName();
            for (String prefix : packagePrefixes) {
                if (className.startsWith(prefix)) {
                    result = frame;
                    exit = true;
                    break;
                }
            }
            if (exit) {
                break;
            }
        }
        // When no frame matches a prefix, the top frame is reported instead, so null comes back
        // only for an empty trace.
        return result != null ? result : stack[0];
    }

    //endregion

}
