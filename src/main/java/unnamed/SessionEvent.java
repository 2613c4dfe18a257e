package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Base request that carries a set of ids, a JSON payload and a weight.
 */
public abstract class SessionEvent extends BaseRequest {
    public final HashSet<String> ids;
    public final JSONObject payload;
    public final double weight;

    public SessionEvent(BaseRequest.Params params, HashSet<String> ids,
                         JSONObject payload, double weight) {
        super(params);
        // The ids are copied into a new set, so later changes to the caller's set do not reach it;
        // payload is kept as given.
        this.ids = new HashSet<String>(ids);
        this.payload = payload;
        this.weight = weight;
    }
}
