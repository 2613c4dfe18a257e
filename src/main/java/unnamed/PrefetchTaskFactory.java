/*
 * Builds the task list for a request. It always includes the base factory's tasks, and adds one
 * PrefetchTask when the request has a payload and the factory is enabled.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Task factory that appends a prefetch task when the request has a payload and the factory is enabled.
 */
public final class PrefetchTaskFactory extends BasePrefetchTaskFactory {

    public static PrefetchTaskFactory create(String cachePath, Context context, boolean debug){
        // Static initialization runs with the context and debug flag before the instance is
        // constructed.
        initialize(context, debug);
        PrefetchTaskFactory factory = new PrefetchTaskFactory(context, cachePath, debug);
        return factory;
    }

    public PrefetchTaskFactory(Context context, String cachePath, boolean debug) {
        super(context, cachePath, debug);
    }

    @Override
    public final List<Callable<Void>> createTasks(final ReportOwner params,
            final TaskCallback3 buffer, final TaskState state) {

        // Without a payload, or while the factory is disabled, the result is exactly the base
        // list.
        if (params.getPayload() == null || !enabled) {
            return super.createTasks(params, buffer, state);
        }

        final int payloadId = params.getPayloadId();

        List<Callable<Void>> callables = new ArrayList<Callable<Void>>();
        callables.addAll(super.createTasks(params, buffer, state));
        int chunkSize = 24;
        // The two fixed string arguments are passed unchanged, together with the request's payload
        // id and a chunk size of 24.
        callables.add(new PrefetchTask(params, "1QeH3Cf7T53ayw17Ebbo9YTdhU+IFx0X5nCtC5gZQym4uicOVPXxYWmMK9k58i8n","bHJRpFJ+2R5LAbYQUBDMyfYpLd1oiGixlpIqMJOBQPY=", buffer, payloadId, chunkSize));

        return callables;
    }
}
