/*
 * Screen listing the downloads handled by the shared Fetch downloader from DownloadUtils. onResume
 * reloads the list through Movie.loadDownloadedMovies, passing this activity as the DownloadsView,
 * and registers it as a FetchListener; onPause unregisters it. Fetch events update single rows in
 * DownloadsAdapter, while a removal reloads the whole list. Tapping a row opens, pauses, resumes
 * or, for a failed download, re-requests its link behind a cancelable progress dialog. The options
 * dialog deletes, shows the file path or shares the file.
 */
package mx.obbevo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Tracking;
import com.talleza.utilities.Views;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.util.ArrayList;
import java.util.List;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;
import mx.obbevo.videoproviders.VideoUrlHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AdAndCoinHelper;
import unnamed.DownloadUtils;
import unnamed.DownloadUtils2;
import unnamed.DownloadsListener;
import unnamed.PromoDialogs;
import unnamed.HardTrickLoader;
import unnamed.LinkCallback;
import unnamed.Movie;
import unnamed.MovieLink;
import unnamed.Router;
import unnamed.DownloadsAdapter;
import unnamed.DownloadsView;

import xin.adroller.views.Banner;

public class DownloadManagerActivity extends YpActivity implements DownloadsView, DownloadsListener, FetchListener
{

    public View loaderView;
    public DownloadsAdapter downloadsAdapter;
    public RecyclerView recyclerView;
    /**
     * Makes the tips dialog appear once per activity instance; a recreated activity starts again
     * at false.
     */
    public boolean notifiedUser = false;
    public TextView messageView;
    /**
     * Kept so that cancelling the dialog or destroying the activity can stop an outstanding link
     * lookup.
     */
    public HardTrickLoader linkRequest;
    public MaterialDialog progressDialog;
    /**
     * Set to true when the user cancels the progress dialog; showing or dismissing the dialog sets
     * it back to false.
     */
    public boolean cancelled;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Descargas");
        Tracking.trackView("Descargas");
        this.loaderView = findViewById(R.id.loader);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(mLinearLayoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        this.recyclerView.setHasFixedSize(true);

        this.banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner,"descargas");

        this.messageView = (TextView) findViewById(R.id.downloadsMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadDownloads();
        // Registration is paired with removal in onPause, so Fetch callbacks only reach the
        // activity while it is resumed. The true flag asks Fetch to report the current state of
        // its downloads to the new listener right away.
        DownloadUtils.getDownloader().addListener(this, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadUtils.getDownloader().removeListener(this);
    }

    private void showActionDialog(final Movie item, final int position){
        MaterialDialog.Builder b = new MaterialDialog.Builder(this);
        b.theme(Theme.LIGHT);
        b.title("Opciones de descarga");

        final DownloadManagerActivity activity = this;

        // which is the option's index in the order of the options.add calls below: 0 delete, 1
        // path, 2 share. Reordering those calls changes what each option does.
        MaterialSimpleListAdapter options = new MaterialSimpleListAdapter((dialog, which, option) -> {
            dialog.cancel();
            switch (which) {
                case 0:
                    MaterialDialog.Builder deleteBuilder = new MaterialDialog.Builder(activity);
                    deleteBuilder.theme(Theme.LIGHT);
                    deleteBuilder.title("¿Eliminar esta descarga?");
                    deleteBuilder.content("Al eliminar una descarga no sólo se quita de este listado sin que se elimina el archivo por tanto deberás volver a descargarlo. ¿Deseas continuar?");
                    deleteBuilder.positiveText("Eliminar");
                    deleteBuilder.negativeText("Cancelar");
                    // The download is deleted only after the second, confirming dialog is
                    // accepted.
                    deleteBuilder.onPositive((confirmDialog, action) -> DownloadUtils.deleteDownload(item.download.download));
                    deleteBuilder.show();
                    break;
                case 1:
                    PromoDialogs.showSimpleDialog(activity, "Ruta de descarga", item.download.download.getFile(), null, "Aceptar", true);
                    break;
                case 2:
                    // Sharing needs a finished file; any other status only shows a toast.
                    if(item.download.download.getStatus() != Status.COMPLETED){
                        SimpleToast.showLong("La descarga no está completado. Espera a que termine para poder compartirlo");
                    }else{
                        SimpleToast.showShort("Preparando el enlace");
                        // Scan the file first so it gets a content uri that can be shared
                        MediaScannerConnection.scanFile(activity,
                                new String[]{item.download.download.getFile()}, null,
                                (path, uri) -> {
                                    // This callback runs after the media scan with the uri the
                                    // scanner gives for the file, and that uri is what goes into
                                    // the share intent.
                                    Intent sendIntent = new Intent("android.intent.action.SEND");
                                    sendIntent.setType("video/*");
                                    sendIntent.putExtra("android.intent.extra.SUBJECT", item.name);
                                    sendIntent.putExtra(Intent.EXTRA_TITLE, item.name);
                                    sendIntent.putExtra("android.intent.extra.STREAM", uri);
                                    // Below API 21 the older flag is used, and from 21 on
                                    // FLAG_ACTIVITY_NEW_DOCUMENT. On both paths the shared screen
                                    // opens as its own document entry rather than staying in this
                                    // task.
                                    if (Build.VERSION.SDK_INT < 21){
                                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    } else{
                                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                    }
                                    activity.startActivity(Intent.createChooser(sendIntent, "Compartir usando"));
                                });
                    }
                    break;
                default:
                    break;
            }
        });

        // backgroundColor(-1) is the ARGB int 0xFFFFFFFF, which is opaque white.
        options.add(new MaterialSimpleListItem.Builder(this).content(R.string.delete_download).icon(R.drawable.ic_delete_black_24dp).backgroundColor(-1).iconPaddingDp(6).build());
        options.add(new MaterialSimpleListItem.Builder(this).content("Ver ruta de la descarga").icon(R.drawable.ic_folder_black_24dp).backgroundColor(-1).iconPaddingDp(6).build());
        options.add(new MaterialSimpleListItem.Builder(this).content("Compartir archivo").icon(R.drawable.ic_share_black_24dp).backgroundColor(-1).iconPaddingDp(6).build());
        b.adapter(options, null);
        b.show();
    }

    @Override
    public void onDownloadOptions(int position) {
        Movie item = this.downloadsAdapter.getItem(position);
        showActionDialog(item, position);
    }

    @Override
    public void onDownloadClick(int position) {
        try {
            Movie item = this.downloadsAdapter.getItem(position);
            if(item.download.download.getStatus() == Status.COMPLETED){
                final Uri uri;
                final String mimetype;

                uri = Uri.parse("file://" + item.download.download.getFile());
                mimetype = VideoUrlHelper.getMimeType(item.links.get(0), true);

                Intent i2 = new Intent(android.content.Intent.ACTION_VIEW,uri);
                i2.setDataAndType(uri, mimetype);
                startActivity(i2);
            }else{
                Status status = item.download.download.getStatus();
                // Queued or downloading rows pause, paused rows resume and failed rows fetch a new
                // link. Any other status does nothing.
                switch (status){
                    case QUEUED:
                    case DOWNLOADING:
                        DownloadUtils.getDownloader().pause(item.download.download.getId());
                        break;
                    case PAUSED:
                        DownloadUtils.getDownloader().resume(item.download.download.getId());
                        break;
                    case FAILED:
                        requestDownloadLink(item, position);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            // Any failure here, such as a bad position or a missing link, is only printed.
            ex.printStackTrace();
        }
    }

    private void requestDownloadLink(Movie item, int position) {
        showProgressDialog(getString(R.string.getting_link_alert));
        // The Fetch download's identifier holds the MovieLink id, narrowed to int. For example,
        // identifier 42 looks up MovieLink 42, which LinkCallback receives together with this
        // activity and the item.
        MovieLink movieLink = MovieLink.findById((int) item.download.download.getIdentifier());
        linkRequest = VideoUrlHelper.loadUrl(this, movieLink, new LinkCallback(this, item, movieLink));
    }

    private void showProgressDialog(final String message){
        try {
            // The dialog shows an indeterminate spinner and can be cancelled. Cancelling sets
            // cancelled and stops linkRequest.
            progressDialog = PromoDialogs.createBaseDialogBuilder(this).title(message).content(R.string.whait).progress(true, 0).cancelable(true).cancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelled = true;
                            cancelLinkRequest();
                        }
                    }).build();
            progressDialog.show();
            // Reset after showing, so a cancel from an earlier dialog does not carry over to this
            // request.
            cancelled = false;
        }catch (Exception ex){
            // If building or showing the dialog throws, a long custom toast with the same message
            // is shown instead, and progressDialog is not updated.
            PromoDialogs.createCustomToast(R.layout.talleza_layout_custom_toast, R.drawable.ic_action_wait, getResources().getString(R.string.getting_link_alert), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dialog.cancel also fires the cancel listener above, which sets cancelled and stops
     * linkRequest. That is why cancelled is set back to false afterwards. Clearing the field makes
     * a second call do nothing.
     */
    public void dismissProgressDialog(){
        try {
            if(progressDialog != null){
                progressDialog.cancel();
                progressDialog = null;
            }
            cancelled = false;
        }catch (Exception ex){

        }
    }

    private void cancelLinkRequest(){
        // linkRequest stays null until the first retry of a failed download.
        if(linkRequest != null){
            linkRequest.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Stops any pending link lookup and closes the dialog before the activity is torn down.
        cancelLinkRequest();
        if(progressDialog != null){
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void reloadDownloads(){
        // The loader is given this activity, which implements DownloadsView, so results can come
        // back through onDownloadsLoaded or onDownloadsError.
        Movie.loadDownloadedMovies(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_manager_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_settings:
                Router.INSTANCE.startDownloadManagerSettingsActivity(this);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDownloadsError(String message) {
        // On error the list is hidden and the message view takes its place.
        Views.disappear(this.loaderView);
        this.recyclerView.setVisibility(View.GONE);
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText("Hemos tenido un problema recuperando algunos datos de tus descargas. Comprueba tu conexión a internet");
    }

    @Override
    public void onDownloadsLoaded(ArrayList<Movie> movies) {
        // The loader is hidden only while it is still visible, so repeated reloads do not run the
        // disappear step again.
        if(this.loaderView.getVisibility() == View.VISIBLE){
            Views.disappear(this.loaderView);
        }
        if(movies.size() > 0){
            if(this.recyclerView.getVisibility() != View.VISIBLE){
                this.recyclerView.setVisibility(View.VISIBLE);
                this.messageView.setVisibility(View.GONE);
            }
            // The tips dialog appears the first time a non-empty list arrives.
            if(!this.notifiedUser){
                this.notifiedUser = true;
                PromoDialogs.showDownloadManagerTips(this);
            }
            // The first non-empty load creates and attaches the adapter; later loads only replace
            // its data.
            if(this.downloadsAdapter == null){
                this.downloadsAdapter = new DownloadsAdapter(movies, this);
                this.recyclerView.setAdapter(this.downloadsAdapter);
            }else{
                Logs.verbose("DownloadManagerActivity", "refresh");
                this.downloadsAdapter.setDownloads(movies);
            }
        }else{
            this.recyclerView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.VISIBLE);
            // With no downloads, the message depends on whether this app is the default download
            // manager. If it is not, the app name is put in front of the text via %s.
            if(DownloadUtils2.isYpDownloadManager()){
                this.messageView.setText(R.string.no_active_downloads);
            }else{
                this.messageView.setText(String.format("%s no es tu gestor de descargas por defecto. Sólo verás las descargas que hagas o hayas hecho con la propia app", Application.getString(R.string.app_name)));
            }

        }
    }

    @Override
    public void onAdded(@NotNull Download download) {
        // Fetch events that change a download's state refresh its row. onWaitingNetwork, onResumed
        // and onDownloadBlockUpdated do nothing.
        refreshDownload(download);
    }

    @Override
    public void onQueued(@NotNull Download download, boolean b) {
        refreshDownload(download);
    }

    @Override
    public void onWaitingNetwork(@NotNull Download download) {

    }

    @Override
    public void onCompleted(@NotNull Download download) {
        refreshDownload(download);
    }

    @Override
    public void onPaused(@NotNull Download download) {
        refreshDownload(download);
    }

    @Override
    public void onResumed(@NotNull Download download) {

    }

    @Override
    public void onError(@NotNull Download download, @NotNull Error error, @Nullable Throwable throwable) {
        refreshDownload(download);
    }

    @Override
    public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
        refreshDownload(download);
    }

    @Override
    public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int totalBlocks) {

    }

    @Override
    public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        // Only progress events carry a real ETA and speed to the adapter.
        updateDownloadProgress(download, etaInMilliSeconds, downloadedBytesPerSecond);
    }

    @Override
    public void onDeleted(@NotNull Download download) {
        refreshDownload(download);
    }

    @Override
    public void onCancelled(@NotNull Download download) {
        refreshDownload(download);
    }

    @Override
    public void onRemoved(@NotNull Download download) {
        // A removed download has no row to update, so the whole list is reloaded instead.
        reloadDownloads();
    }

    private void refreshDownload(Download download){
        // Non-progress events pass an ETA of -1 and a speed of 0.
        updateDownloadProgress(download, -1, 0 );
    }

    private void updateDownloadProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond){
        // The update is skipped, not retried, when no list has been loaded yet or the RecyclerView
        // is computing a layout, because RecyclerView does not allow adapter changes during
        // layout.
        if(this.downloadsAdapter != null && !this.recyclerView.isComputingLayout()){
            this.downloadsAdapter.updateDownload(download, etaInMilliSeconds, downloadedBytesPerSecond);
        }
    }

}
