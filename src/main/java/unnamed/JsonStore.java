/*
 * Holds a JSON object and routes update, clear and merge requests through a TaskQueue. Each async
 * method does not change the object inline; it wraps its arguments and this store in a task and
 * enqueues it, so the change happens only when the dispatcher runs that task. getJson and setJson
 * read and replace the stored object directly.
 */
package unnamed;

import android.support.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public class JsonStore implements BaseRequest.Params {
    public final TaskQueue dispatcher;
    /**
     * Null until setJson is called.
     */
    public JSONObject json;

    public JsonStore(TaskQueue dispatcher) {
        this.dispatcher = dispatcher;
    }

    @VisibleForTesting
    @Override
    public JSONObject getJson() {
        return json;
    }

    @VisibleForTesting
    @Override
    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void updateAsync(final JSONObject json, final HashSet<String> strings, final double max_step_length) {
        dispatcher.enqueue(new UpdateTask(this, strings, json, max_step_length));
    }

    public void clearAsync() {
        dispatcher.enqueue(new ClearTask(this));
    }

    public void mergeAsync(final JSONObject json, final HashSet<String> strings, final double max_step_length) {
        dispatcher.enqueue(new MergeTask(this, strings, json, max_step_length));
    }
}
