package unnamed;

import android.app.DownloadManager;

/**
 * The update download's own failure reasons, beside DownloadManager's COLUMN_REASON values.
 */
public enum DownloadError {
    ERROR_EXCEPTION(-1),
    ERROR_MANY_RETRIES(-2);

    public final int code;

    DownloadError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The name of a reason: one of these, or DownloadManager's ERROR_ and PAUSED_ constants.
     */
    public static String describe(int reason) {
        for (DownloadError error : values()) {
            if (error.code == reason) return error.name();
        }
        switch (reason) {
            case DownloadManager.ERROR_CANNOT_RESUME: return "ERROR_CANNOT_RESUME";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND: return "ERROR_DEVICE_NOT_FOUND";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS: return "ERROR_FILE_ALREADY_EXISTS";
            case DownloadManager.ERROR_FILE_ERROR: return "ERROR_FILE_ERROR";
            case DownloadManager.ERROR_HTTP_DATA_ERROR: return "ERROR_HTTP_DATA_ERROR";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE: return "ERROR_INSUFFICIENT_SPACE";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS: return "ERROR_TOO_MANY_REDIRECTS";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE: return "ERROR_UNHANDLED_HTTP_CODE";
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI: return "PAUSED_QUEUED_FOR_WIFI";
            case DownloadManager.PAUSED_UNKNOWN: return "PAUSED_UNKNOWN";
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK: return "PAUSED_WAITING_FOR_NETWORK";
            case DownloadManager.PAUSED_WAITING_TO_RETRY: return "PAUSED_WAITING_TO_RETRY";
            default: return reason >= 400 && reason < 600 ? "HTTP " + reason : "ERROR_UNKNOWN";
        }
    }
}
