package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.Icon.IconBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class representing a collection of VAST {@link Icon} for internal use
 */
public abstract class IconList {

    /**
     * Builder used for constructing instances of {@link IconList}.
     */
    static class IconListBuilder {

        /**
         * Stays null until an Icon tag is parsed or addIcon is called.
         */
        @Nullable
        public List<IconBuilder> icons;

        public IconListBuilder() {
        }

        public IconListBuilder(@NonNull final List<Icon> icons) {
            this.icons = new ArrayList<>(icons.size());
            for (Icon icon : icons) {
                this.icons.add(icon.toBuilder());
            }
        }

        /**
         * Create a new {@link IconListBuilder} from the given xml content.
         *
         * @param parser the Xml content, which begins with <strong>Icons</strong> tag.
         */
        public IconListBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {

            // <Icons>
            parser.require(XmlPullParser.START_TAG, null, "Icons");

            // Ends at the Icons end tag; each Icon is consumed by IconBuilder and other children
            // are skipped whole.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String tagName = parser.getName();
                // Names match case-insensitively.
                if ("Icon".equalsIgnoreCase(tagName)) {
                    if (icons == null) {
                        icons = new ArrayList<>();
                    }
                    icons.add(new IconBuilder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        /**
         * Adds the given icon builder; it is built
         * when {@link IconListBuilder#build()} is called.
         *
         * @param icon the icon builder to add
         * @return a reference to this object
         */
        @NonNull
        public IconListBuilder addIcon(@NonNull final IconBuilder icon) {
            if (icons == null) {
                icons = new ArrayList<>();
            }
            icons.add(icon);
            return this;
        }

        /**
         * Creates list of {@link Icon} with all the previous sets values.
         * Won't be null.
         *
         * @return new list of {@link Icon} instance
         */
        @NonNull
        public List<Icon> build() {
            // Unset or empty returns the shared immutable empty list, so callers must not modify
            // the result.
            if (icons == null || icons.isEmpty()) {
                return Collections.emptyList();
            }
            // This local shadows the field; this.icons is the builder list.
            final List<Icon> icons = new ArrayList<>(this.icons.size());
            for (IconBuilder iconBuilder : this.icons) {
                final Icon icon = iconBuilder.build();
                // Icons whose builder returns null are dropped, so the result can be shorter than
                // the builder list.
                if (icon != null) {
                    icons.add(icon);
                }
            }
            return icons;
        }

    }

}
