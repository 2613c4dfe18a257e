/*
 * Binds to a transcode service only long enough to send one movie link to a cast device. When the
 * binder arrives, comprobarCast calls close and then start on the service, and replaces
 * urlResult.finalUrl with the address the service returns. It then adds picture headers, charges
 * coins and asks CastManager to cast that URL as video/mp4. The connection unbinds itself right
 * afterwards, whether or not casting threw.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.hardtrick.core.UrlResult;

import java.util.HashMap;

public class CastServiceConnection implements ServiceConnection {
    public static final String TAG = "CastConnection";
    public Movie movie;
    public UrlResult urlResult;
    public MovieLink link;

    public CastServiceConnection(UrlResult urlResult, Movie movie, MovieLink link) {
        this.urlResult = urlResult;
        this.movie = movie;
        this.link = link;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.comprobarCast(service);
            Logs.info(TAG, "CastTranscodeService onServiceConnected");
        } catch (Exception e) {
            Logs.verbose(TAG, "CastTranscodeService onServiceConnected exception " + e.getMessage());
            e.printStackTrace();
        }

        // This runs after the try block, so the binding is released even when comprobarCast threw.
        TallezaUtilities.context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private void comprobarCast(IBinder binder) throws Exception {
        CastTranscodeStub transcodeService = CastTranscodeStub.Stub.asInterface(binder);
        transcodeService.close();
        transcodeService.start();
        this.urlResult.finalUrl = transcodeService.getPathAddress(this.urlResult.finalUrl);
        Logs.verbose(TAG, "stub.getPathAddress " + this.urlResult.finalUrl);
        // Only a headers map created here gets dcast set to "false"; an existing map keeps
        // whatever it already holds.
        if(this.urlResult.headers == null) {
            this.urlResult.headers = new HashMap();
            this.urlResult.headers.put("dcast", "false");
        }

        this.urlResult.headers.put("BigPicture", this.movie.pictureTop);
        // Coins are charged before the cast request is issued to CastManager.
        AdAndCoinHelper.chargeCoinsForContent();
        CastManager cast = CastManager.getInstance();
        cast.castMedia(this.urlResult.headers, this.urlResult.finalUrl, "video/mp4", this.movie.name, this.link.title, ConfigConstants.IMAGE_BASE_URL + this.movie.picture, "");
    }
}
