// Stand-in for the MobFox ad SDK (ad network, not rebuilt): one text of a native ad.
package com.mobfox.sdk.nativeads;

public class TextItem {
    public final String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
