/*
 * Holds the minimum LogLevel that the device and remote channels filter on; it starts at ERROR
 * unless set through the constructor or setLevel.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;

public abstract class BaseLogger {


    @NonNull
    public LogLevel level;


    public BaseLogger() {
        this.level = LogLevel.ERROR;
    }

    public BaseLogger(@NonNull LogLevel level) {
        this.level = level;
    }


    @NonNull
    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(@NonNull LogLevel level) {
        this.level = level;
    }
}
