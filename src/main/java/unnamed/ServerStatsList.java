/*
 * Gson model of the usage report: a list of name and count pairs, with each count carried as a
 * string rather than a number.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The uses of each link server counted in the server_stats table, as sent to
 * api/content/server_usage_stats.
 */
public class ServerStatsList {
    @SerializedName("stats")
    public List<ServerStat> stats;

    public static class ServerStat {
        @SerializedName("name")
        public String name;

        @SerializedName("count")
        public String count;
    }
}
