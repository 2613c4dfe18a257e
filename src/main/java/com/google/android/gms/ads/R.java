package com.google.android.gms.ads;

public final class R {
    public static final class attr {

        public final static int adSize = 0x7f040022;

        public final static int adSizes = 0x7f040023;

        public final static int adUnitId = 0x7f040025;
    }

    public static final class style {

        public final static int Theme_IAPTheme = 0x7f110161;
    }

    public static final class styleable {

        public final static int[] AdsAttrs = new int[] {
            0x7f040022, 0x7f040023, 0x7f040025
        };


        public final static int AdsAttrs_adSize = 0;

        public final static int AdsAttrs_adSizes = 1;

        public final static int AdsAttrs_adUnitId = 2;
    }
}
