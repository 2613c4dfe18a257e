/*
 * Immutable set of three video flags (start muted, custom controls requested, click-to-expand
 * requested), copied either from a zzmu parcel's fields or from a Builder. The Builder starts with
 * start muted true and the other two false, its setters chain, and build copies the flags through
 * its static accessors.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.zzmu;

import unnamed.KeepAnnotation2;
import unnamed.SyntheticMarker;

@KeepAnnotation2
public final class VideoOptions {
    /**
     * Letters match the Builder and the parcel: c is click-to-expand, b custom controls, a start
     * muted.
     */
    public final boolean c;
    public final boolean b;
    public final boolean a;

    public final boolean getClickToExpandRequested() {
        return this.c;
    }

    public final boolean getCustomControlsRequested() {
        return this.b;
    }

    public final boolean getStartMuted() {
        return this.a;
    }

    public VideoOptions(zzmu adOptionsParcel) {
        this.a = adOptionsParcel.a;
        this.b = adOptionsParcel.b;
        this.c = adOptionsParcel.c;
    }

    public VideoOptions(Builder builder) {
        this.a = Builder.a(builder);
        this.b = Builder.b(builder);
        this.c = Builder.c(builder);
    }


    /**
     * The marker is ignored (build passes null); this only delegates to the Builder constructor.
     */
    public VideoOptions(Builder builder, SyntheticMarker marker) {
        this(builder);
    }


    public final static class Builder {
        public boolean c;
        public boolean b;
        public boolean a;

        public final Builder setStartMuted(boolean startMuted_)
        {
            this.a = startMuted_;
            return this;
        }

        public final VideoOptions build() {
            return new VideoOptions(this, null);
        }

        public final Builder setCustomControlsRequested(boolean customControlsRequested_)
        {
            this.b = customControlsRequested_;
            return this;
        }

        public final Builder setClickToExpandRequested(boolean clickToExpandRequested_)
        {
            this.c = clickToExpandRequested_;
            return this;
        }

        /**
         * With these defaults, build on a fresh Builder gives startMuted true and both requests
         * false.
         */
        public Builder() {
            this.a = true;
            this.b = false;
            this.c = false;
        }

        public static boolean a(Builder videoBuilder) {
            return videoBuilder.a;
        }

        public static boolean b(Builder videoBuilder) {
            return videoBuilder.b;
        }

        public static boolean c(Builder videoBuilder) {
            return videoBuilder.c;
        }
    }

}
