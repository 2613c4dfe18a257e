/*
 * Collects CustomClickBuilder objects and builds them into a list of CustomClick; the outer class
 * only holds the builder, which starts from existing clicks and can take more builders before
 * build().
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.CustomClick.CustomClickBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class representing collection of {@link CustomClick} for internal use.
 */
@SuppressWarnings("WeakerAccess")
public abstract class CustomClickList {

    /**
     * Builder used for constructing instances of {@link CustomClickList}.
     */
    static class CustomClickListBuilder {

        /**
         * Null until the first click is added, unless the list constructor was used, which always
         * sets it.
         */
        @Nullable
        public List<CustomClickBuilder> customClicks;

        public CustomClickListBuilder(@NonNull final List<CustomClick> customClicks) {
            this.customClicks = new ArrayList<>(customClicks.size());
            for (CustomClick customClick : customClicks) {
                this.customClicks.add(customClick.toBuilder());
            }
        }

        @NonNull
        public CustomClickListBuilder addCustomClick(@NonNull final CustomClickBuilder builder) {
            // Created lazily so that adding the first builder works even when the list was never
            // initialised.
            if (customClicks == null) {
                customClicks = new ArrayList<>();
            }
            customClicks.add(builder);
            return this;
        }

        @NonNull
        public List<CustomClick> build() {
            // No builders gives an empty list rather than null, so callers need no null check.
            if (customClicks == null || customClicks.isEmpty()) {
                return Collections.emptyList();
            }
            final List<CustomClick> collection = new ArrayList<>(customClicks.size());
            for (CustomClickBuilder builder : customClicks) {
                final CustomClick creative = builder.build();
                // Builders that read no text value build to null and are left out, so the result
                // can be shorter than the builder list.
                if (creative != null) {
                    collection.add(creative);
                }
            }
            return collection;
        }
    }

}
