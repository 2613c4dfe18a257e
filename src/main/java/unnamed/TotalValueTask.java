/*
 * params is passed through unchanged, and the request always uses the language "es", unlike the
 * tasks that read R.string.lang.
 */
package unnamed;

/**
 * Sends a user's vote for a movie (params movie_id and total_value); the answer is not read.
 */
public class TotalValueTask extends Thread {
    public final String params;

    public TotalValueTask(String params) {
        this.params = params;
    }

    @Override
    public void run() {
        MovieApi.sendRequest("api", "users", "vote_movie", params, "es");
    }
}
