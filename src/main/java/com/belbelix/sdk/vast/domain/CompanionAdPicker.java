/*
 * Picks the companion whose pixel area is closest to the screen's area, after narrowing the
 * candidates by resource kind. Companions with a static resource are preferred. If none has one,
 * the picker keeps those with a non-empty clickThrough when any exists, and otherwise those with
 * non-empty creative text.
 */
package com.belbelix.sdk.vast.domain;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

@Keep
public class CompanionAdPicker implements Companion.Picker {

    public final int deviceArea;

    public CompanionAdPicker(@NonNull final Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen area in pixels, computed once from the Context's display metrics at construction.
        this.deviceArea = displayMetrics.widthPixels * displayMetrics.heightPixels;
    }

    @NonNull
    public static Collection<Companion> filterCompanions(@NonNull final Collection<Companion> companions) {

        final Collection<Companion> staticCompanions = new ArrayList<>();

        boolean hasClickThroughMedia = false;

        for (Companion companion : companions) {
            if (companion.resources.staticResource != null) {
                staticCompanions.add(companion);

            } else if (!TextUtils.isEmpty(companion.resources.clickThrough)) {
                hasClickThroughMedia = true;
            }

        }

        if (staticCompanions.isEmpty()) {
            final Collection<Companion> validCompanions = new ArrayList<>();

            for (Companion companion : companions) {

                // When any companion has a clickThrough, only companions with one qualify, even if
                // others carry creative text.
                if (!TextUtils.isEmpty(hasClickThroughMedia ? companion.resources.clickThrough : companion.resources.creativeText)) {
                    validCompanions.add(companion);
                }
            }

            return validCompanions;

        } else {
            return staticCompanions;
        }

    }

    @Override
    @Nullable
    public Companion pick(@NonNull final Collection<Companion> companions) {
        if (companions.isEmpty()) {
            return null;
        }

        final Collection<Companion> filteredCompanions = filterCompanions(companions);

        if (filteredCompanions.isEmpty()) {
            return null;
        }

        // The comparator ranks a smaller distance from deviceArea higher, so max returns the
        // closest. Example on a 1080x1920 screen (2,073,600): 300x250 is 1,998,600 away and 728x90
        // is 2,008,080 away, so 300x250 is picked.
        return Collections.max(filteredCompanions, new Comparator<Companion>() {
            @Override
            public int compare(@NonNull final Companion c1, @NonNull final Companion c2) {

                final int area1 = c1.width * c1.height;
                final int area2 = c2.width * c2.height;

                final int diff1 = Math.abs(area1 - deviceArea);
                final int diff2 = Math.abs(area2 - deviceArea);

                return diff2 - diff1;
            }
        });

    }


}
