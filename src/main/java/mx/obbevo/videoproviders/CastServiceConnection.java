/*
 * Bridges a freshly bound transcode service to an already resolved stream. On connection it closes
 * and restarts the stub, rewrites urlResult.finalUrl through getPathAddress, adds the movie's
 * pictureTop under the "BigPicture" header and tells AdLoader. The constructor fields are mutated
 * in place, so whoever built this connection sees the rewritten URL and headers.
 */
package mx.obbevo.videoproviders;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.hardtrick.core.UrlResult;

import java.util.HashMap;

import unnamed.AdLoader;
import unnamed.CastTranscodeStub;
import unnamed.MovieItem;
import unnamed.MovieLink;

public class CastServiceConnection implements ServiceConnection {

	public static final String TAG = "CastConnection";
	public MovieLink videoItem;
	public UrlResult urlResult;
	public MovieItem sessionSync;

	public CastServiceConnection(UrlResult urlResult, MovieItem sessionSync, MovieLink videoItem) {
		this.urlResult = urlResult;
		this.sessionSync = sessionSync;
		this.videoItem = videoItem;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
            bindStub(service);
			Logs.info(TAG, "CastTranscodeService onServiceConnected");
        } catch (Exception e) {
			Logs.verbose(TAG, "CastTranscodeService onServiceConnected exception " + e.getMessage());
            e.printStackTrace();
        }

		// Unbinds right after the one call, whether or not bindStub threw, so the connection is
		// used only once.
		TallezaUtilities.context.unbindService(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

    private void bindStub(IBinder binder) throws Exception {
        CastTranscodeStub stub = CastTranscodeStub.Stub.asInterface(binder);
        stub.close();
        stub.start();

        urlResult.finalUrl = stub.getPathAddress(urlResult.finalUrl);

        Logs.verbose(TAG, "stub.getPathAddress " + urlResult.finalUrl);

        // A new map gets "dcast" set to "false"; an existing headers map is kept unchanged and
        // gets no "dcast" entry.
        if (urlResult.headers == null) {
            urlResult.headers = new HashMap<>();
            urlResult.headers.put("dcast", "false");
        }

        urlResult.headers.put("BigPicture", sessionSync.pictureTop);

        AdLoader.onCastConnected();
    }
}
