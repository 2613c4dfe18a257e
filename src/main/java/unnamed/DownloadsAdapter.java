package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;

import mx.obbevo.R;

/**
 * One row per downloaded link (Movie.loadDownloadedMovies): the movie, the link, the progress and
 * the status text. A tap and a long press go to the DownloadsView.
 */
public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.DownloadHolder> {
    public ArrayList<Movie> downloads;
    public final DownloadsView view;

    public DownloadsAdapter(ArrayList<Movie> downloads, DownloadsView view) {
        this.downloads = downloads;
        this.view = view;
    }

    public Movie getItem(int position) {
        return downloads.get(position);
    }

    public void setDownloads(ArrayList<Movie> downloads) {
        this.downloads = downloads;
        notifyDataSetChanged();
    }

    /**
     * Shows the download's new state in its row; a deleted download leaves the list. eta and
     * speed are the listener's progress numbers, not shown.
     */
    public void updateDownload(Download download, long eta, long speed) {
        for (int i = downloads.size() - 1; i >= 0; i--) {
            DownloadSnapshot snapshot = downloads.get(i).download;
            if (snapshot.download.getId() != download.getId()) {
                continue;
            }
            if (download.getStatus() == Status.DELETED) {
                downloads.remove(i);
                notifyItemRemoved(i);
            } else {
                snapshot.download = download;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(DownloadHolder holder, int position) {
        Movie movie = downloads.get(position);
        Download download = movie.download.download;
        holder.title.setText(movie.name);
        holder.server.setText(movie.multicategoryName);
        holder.link.setText(movie.extraName);
        holder.progress.setProgress(Math.max(download.getProgress(), 0));
        holder.status.setText(DownloadUtils.getStatusText(download.getStatus()));
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    public class DownloadHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView server;
        public final TextView link;
        public final ProgressBar progress;
        public final TextView status;

        public DownloadHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.downloadTitle);
            server = itemView.findViewById(R.id.downloadServer);
            link = itemView.findViewById(R.id.downloadLink);
            progress = itemView.findViewById(R.id.downloadProgress);
            status = itemView.findViewById(R.id.downloadStatus);
            itemView.setOnClickListener(v -> view.onDownloadClick(getAdapterPosition()));
            itemView.setOnLongClickListener(v -> {
                view.onDownloadOptions(getAdapterPosition());
                return true;
            });
        }
    }
}
