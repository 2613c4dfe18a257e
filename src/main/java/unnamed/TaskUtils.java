/*
 * Adapts a PendingResult into a Task: the full overload registers a ResultCallback3 carrying a
 * fresh TaskSource and both converters, then returns that source's task at once. The shorter
 * overloads fill in defaults: DefaultResultConverter for a Task<Void>, ResultConverterToResult
 * around a given response object, and the shared STATUS_CONVERTER.
 */
package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class TaskUtils {

    /**
     * One DefaultStatusConverter instance is shared by every call that does not pass its own
     * status converter.
     */
    public static final StatusConverter STATUS_CONVERTER = new DefaultStatusConverter();


    public static <R extends Result> Task<Void> toTask(final PendingResult<R> pendingResult) {
        return toTask(pendingResult, new DefaultResultConverter());
    }


    public static <R extends Result, T> Task<T> toTask(final PendingResult<R> pendingResult, final ResultConverter<R, T> converter) {
        return toTask(pendingResult, converter, STATUS_CONVERTER);
    }

    public static <R extends Result, T> Task<T> toTask(final PendingResult<R> pendingResult, final ResultConverter<R, T> converter, final StatusConverter statusConverter) {
        final TaskSource<T> source = new TaskSource<>();

        pendingResult.setResultCallback(new ResultCallback3(pendingResult, source, converter, statusConverter));
        return source.getTask();
    }

    public static <R extends Result, T extends Response<R>> Task<T> toTask(final PendingResult<R> pendingResult, final T result) {
        return toTask(pendingResult, new ResultConverterToResult(result));
    }

    public interface StatusConverter {
        ApiException convert(final Status status);
    }

    public interface ResultConverter<R extends Result, T> {
        T convert(final R result);
    }

}
