/*
 * Holds a raw MediaPlayer error value and maps it to this SDK's smaller set of codes through
 * ErrorCodeSource.
 */
package com.belbelix.sdk.vast.player.mediaplayer;

import android.media.MediaPlayer;

import com.belbelix.sdk.vast.player.ErrorCodeSource;

public class MediaErrorType implements ErrorCodeSource {

    public final int errorCode;

    public MediaErrorType(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        switch (errorCode) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return 1;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return 2;
            case MediaPlayer.MEDIA_ERROR_IO:
            // MediaPlayerWrapper passes -1003 when setDataSource throws IOException, so that
            // failure maps to 0, the same as MEDIA_ERROR_IO.
            case -1003:
                return 0;
            default:
                // Any other value, such as an extra of 0, gives 4.
                return 4;
        }
    }
}
