/*
 * Binds a list of Actor items into RecyclerView rows that show a name and an avatar loaded with
 * Glide. When an actor has no avatar URL, its first bind marks it, shows a fallback image and
 * starts an AvatarFetchTask with this adapter, the actor and the row position. Tapping a row opens
 * a search screen for that actor.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talleza.utilities.Logs;

import java.util.List;

import es.talleza.rescuelib.base.AppEndpoint;

import mx.obbevo.R;

public class ActorAdapter
extends RecyclerView.Adapter<ActorAdapter.ActorViewHolder> {

    public List<Actor> actors;

    public ActorAdapter(List<Actor> actors) {
        this.actors = actors;
    }

    public static List getActors(ActorAdapter adapter) {
        return adapter.actors;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return actors != null ? actors.size() : 0;
    }

    @Override
    public void onBindViewHolder(ActorViewHolder actorViewHolder, int position) {
        Actor actor = actors.get(position);
        actorViewHolder.name.setText(actor.name);
        String actorAvatar = actor.url;
        // fetchStarted stops repeated binds of the same row, such as while scrolling, from
        // starting more than one fetch. Later binds before a URL is set load the empty value, with
        // the placeholder colour applied.
        if (TextUtils.isEmpty(actorAvatar) && !actor.fetchStarted) {
            Logs.verbose("Actors", "url null for " + actor.name);
            this.actors.get(position).fetchStarted = true;
            actorAvatar = AppConfig2.urlPrefix + AppEndpoint.onServer("http://images.example/no_avatar.png");
            new AvatarFetchTask(this, actor, position).start();
        }
        Glide.with(actorViewHolder.image.getContext()).load(actorAvatar).apply(new RequestOptions().placeholder(R.color.placeholder_color)).into(actorViewHolder.image);
        // The view's context is cast to Activity, so the list must be shown inside an Activity.
        // The search key is the actor's name with a fixed prefix.
        actorViewHolder.root.setOnClickListener(view -> Router.INSTANCE.startSearchActivity((Activity) view.getContext(), "actor_search_" + actor.name, actor.url));
    }

    @Override
    @android.support.annotation.NonNull
    public ActorViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup viewGroup, int viewType) {
        return new ActorViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_actor, viewGroup, false));
    }

    public class ActorViewHolder extends RecyclerView.ViewHolder {

        public View root; // root view
        public ImageView image;
        public TextView name;

        public ActorViewHolder(View itemView) {
            super(itemView);

            root = itemView;

            image = itemView.findViewById(R.id.image_actor);
            name = itemView.findViewById(R.id.actor_name);
        }
    }

}
