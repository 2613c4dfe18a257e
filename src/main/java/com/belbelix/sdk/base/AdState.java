/*
 * Stages of an ad load. isLoaded is true for LOADED, IMPRESSION and CLICK, and BaseAd.isReady uses
 * it to report a displayable ad.
 */
package com.belbelix.sdk.base;

public enum AdState {
    INITIAL {
        @Override
        public boolean isLoaded() {
            return false;
        }
    },
    LOADING {
        @Override
        public boolean isLoaded() {
            return false;
        }
    },
    LOADED {
        @Override
        public boolean isLoaded() {
            return true;
        }
    },
    IMPRESSION {
        @Override
        public boolean isLoaded() {
            return true;
        }
    },
    CLICK {
        @Override
        public boolean isLoaded() {
            return true;
        }
    };

    public abstract boolean isLoaded();
}
