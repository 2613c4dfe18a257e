package unnamed;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.updatemanager.service.UpdateService;

/**
 * UpdateService's fall back to the alternate apk: once DownloadTask has resolved it, the service downloads it (with
 * no further alternate); when it can't be had, the service reports the first download's failure.
 */
public class DownloadCallback implements OnGetUrlListener {

    public final UpdateService service;
    public final int version;
    public final String eventsCategory;
    public final int reason;
    public final String message;

    public DownloadCallback(UpdateService service, int version, String eventsCategory, int reason, String message) {
        this.service = service;
        this.version = version;
        this.eventsCategory = eventsCategory;
        this.reason = reason;
        this.message = message;
    }

    @Override
    public void onGetRealUrl(UrlResult url, String id, String providerName) {
        UpdateService.startDownload(service, url.finalUrl, null, version);
    }

    @Override
    public void onGetRealUrlError(String error, String id) {
        UpdateService.notifyDownloadFailed(service, eventsCategory, reason, message);
    }
}
