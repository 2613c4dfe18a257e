/*
 * Chooses an icon using the same resource filter as CompanionAdPicker: static-resource icons
 * first, else those with a clickThrough when any has one, else those with creative text. Unlike
 * the companion picker, it ignores size and returns the first remaining icon in the input's
 * iteration order.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

@Keep
public class IconPicker implements Icon.Picker {

    @NonNull
    public static Collection<Icon> filterIcons(@NonNull final Collection<Icon> icons) {

        final Collection<Icon> staticIcons = new ArrayList<>();

        boolean hasClickThroughMedia = false;

        for (Icon icon : icons) {
            if (icon.resources.staticResource != null) {
                staticIcons.add(icon);

            } else if (!TextUtils.isEmpty(icon.resources.clickThrough)) {
                hasClickThroughMedia = true;
            }

        }

        if (staticIcons.isEmpty()) {
            final Collection<Icon> validIcons = new ArrayList<>();

            for (Icon icon : icons) {

                if (!TextUtils.isEmpty(hasClickThroughMedia ? icon.resources.clickThrough : icon.resources.creativeText)) {
                    validIcons.add(icon);
                }
            }

            return validIcons;

        } else {
            return staticIcons;
        }

    }

    @Nullable
    @Override
    public Icon pick(@NonNull final Collection<Icon> icons) {
        if (icons.isEmpty()) {
            return null;
        }

        final Collection<Icon> filteredIcons = filterIcons(icons);

        if (filteredIcons.isEmpty()) {
            return null;
        }

        // The filtered lists are built by appending in input order, so this is the earliest
        // qualifying icon; null was already returned above when none qualifies.
        return filteredIcons.iterator().next();
    }
}
