/*
 * Background lookup that fills in a missing actor picture and refreshes only that row.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.Threads;

import mx.obbevo.R;

/**
 * Looks for a picture of an actor who came without one among the other movies of that actor
 * (the server's actor search), and shows it in the cast row when found.
 */
public class AvatarFetchTask extends Thread {
    public final ActorAdapter adapter;
    public final Actor actor;
    public final int position;

    public AvatarFetchTask(ActorAdapter adapter, Actor actor, int position) {
        this.adapter = adapter;
        this.actor = actor;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            // The query is the fixed prefix actor_search_ followed by the actor's name, in the
            // app's language.
            String json = MovieApi.searchMovies("actor_search_" + actor.name, Application.getString(R.string.lang));
            for (MovieItem movie : new Gson().fromJson(json, MovieListResponse.class).movies) {
                for (Actor other : movie.actors) {
                    // The first other entry with exactly the same name and a non-empty picture
                    // wins; its URL is copied onto this actor and the search stops.
                    if (other.name.equals(actor.name) && !TextUtils.isEmpty(other.url)) {
                        actor.url = other.url;
                        // notifyItemChanged runs on the main thread, so the adapter rebinds only
                        // the row at position.
                        Threads.runOnUiThread(() -> adapter.notifyItemChanged(position));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Network or parse failures, including a reply without lists, only print a stack
            // trace, and the actor stays without a picture.
            e.printStackTrace();
        }
    }
}
