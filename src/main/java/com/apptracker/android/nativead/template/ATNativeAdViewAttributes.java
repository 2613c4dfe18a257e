package com.apptracker.android.nativead.template;

import android.graphics.Color;
import android.graphics.Typeface;

import com.apptracker.android.nativead.ATNativeAdCollection;

import org.json.JSONObject;

/**
 * This class contains the attributes of the view container.
 */
public class ATNativeAdViewAttributes {
    public Typeface typeface = Typeface.DEFAULT;

    public int backgroundColor = Color.WHITE;

    public int titleTextColor = Color.BLACK;
    public int descriptionTextColor = 0xff4e5665;

    public int buttonColor = 0;
    public int buttonTextColor = 0xff4278e7;
    public int buttonBorderColor = 0xff4278e7;
    public ATNativeAdViewAttributes() {

    }

    public ATNativeAdViewAttributes(JSONObject attributesJSONObj) {
        try {
            int newBackgroundColor;
            int newTitleTextColor;
            int newDescriptionTextColor;
            int newButtonColor;
            int newButtonBorderColor;
            int newButtonTextColor;
            Typeface newTypeface;
            if (attributesJSONObj.getBoolean(
                    decodeString(""))) {
                newBackgroundColor = 0;
            } else {
                String backgroundColorStr = attributesJSONObj.getString(
                        ATNativeAdCollection.decodeString(""));
                newBackgroundColor = Color.parseColor(backgroundColorStr);
            }
            String titleTextColorStr = attributesJSONObj.getString(
                    decodeString(""));
            newTitleTextColor = Color.parseColor(titleTextColorStr);
            String descriptionTextColorStr = attributesJSONObj.getString(
                    ATNativeAdCollection.decodeString(""));
            newDescriptionTextColor = Color.parseColor(descriptionTextColorStr);

            if (attributesJSONObj.getBoolean(
                    decodeString(""))) {
                newButtonColor = 0;
            } else {
                String buttonColorStr = attributesJSONObj.getString(
                        ATNativeAdCollection.decodeString(""));
                newButtonColor = Color.parseColor(buttonColorStr);
            }
            if (attributesJSONObj.getBoolean(
                    decodeString(""))) {
                newButtonBorderColor = 0;
            } else {
                String buttonBorderColorStr = attributesJSONObj.getString(
                        ATNativeAdCollection.decodeString(""));
                newButtonBorderColor = Color.parseColor(buttonBorderColorStr);
            }
            String buttonTextColorStr = attributesJSONObj.getString(
                    decodeString(""));
            newButtonTextColor = Color.parseColor(buttonTextColorStr);
            newTypeface = Typeface.create(attributesJSONObj.getString(
                    ATNativeAdCollection.decodeString("")), Typeface.NORMAL);

            backgroundColor = newBackgroundColor;
            titleTextColor = newTitleTextColor;
            descriptionTextColor = newDescriptionTextColor;

            buttonColor = newButtonColor;
            buttonBorderColor = newButtonBorderColor;
            buttonTextColor = newButtonTextColor;

            typeface = newTypeface;
        } catch (Exception e) {
        }
    }

    /**
     * Returns the background color of the view.
     * @return background color of the view
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns the text size of the title in ads.
     * @return title text size
     */
    public int getTitleTextSize() {
        return 16;
    }

    /**
     * Returns the text color of the title in ads.
     * @return title text color
     */
    public int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * Returns the text size of the description in ads.
     * @return description text size
     */
    public int getDescriptionTextSize() {
        return 10;
    }

    /**
     * Sets the color of call to action text displayed on the button in the
     * view container.
     * @param buttonTextColor callToAction text color
     * @return ATNativeAdView view attribute container
     * @see ATNativeAdViewAttributes#getButtonTextColor()
     */
    public ATNativeAdViewAttributes setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    /**
     * Returns the border color of the button displaying call to action in ads.
     * @return callToAction button border color
     */
    public int getButtonBorderColor() {
        return buttonBorderColor;
    }

    /**
     * Sets the border color of the button in the view container.
     * @param buttonBorderColor button border color
     * @return ATNativeAdView view attribute container
     * @see ATNativeAdViewAttributes#getButtonBorderColor()
     */
    public ATNativeAdViewAttributes setButtonBorderColor(int buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
        return this;
    }

    /**
     * Sets the text color of the title in ads.
     * @param titleTextColor title text color
     * @return ATNativeAdView view attribute container
     * @see ATNativeAdViewAttributes#getTitleTextColor()
     */
    public ATNativeAdViewAttributes setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    /**
     * Returns the text color of the description in ads.
     * @return description text color
     */
    public int getDescriptionTextColor() {
        return descriptionTextColor;
    }

    /**
     * Returns the color of the button displaying call to action in ads.
     * @return callToAction button color
     */
    public int getButtonColor() {
        return buttonColor;
    }

    /**
     * Returns the color of call to action text displayed on the button
     * in the view container.
     * @return callToAction text color
     * @see ATNativeAdViewAttributes#setButtonTextColor(int)
     */
    public int getButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * Sets the color of the button in the view container.
     * @param buttonColor button color
     * @return ATNativeAdView view attribute container
     * @see ATNativeAdViewAttributes#getButtonColor()
     */
    public ATNativeAdViewAttributes setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    /**
     * Sets the text color of the description in ads.
     * @param descriptionTextColor description text color
     * @return ATNativeAdView view attribute container
     * @see ATNativeAdViewAttributes#getDescriptionTextColor()
     */
    public ATNativeAdViewAttributes setDescriptionTextColor(int descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
        return this;
    }

    /**
     * Returns the text font used in the view container.
     * @return text font
     * @see ATNativeAdViewAttributes#setTypeface(Typeface)
     */
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Sets the background color of the view.
     * @param backgroundColor background color of the view
     * @return ATNativeAdView view attribute container
     * @see ATNativeAdViewAttributes#getBackgroundColor()
     */
    public ATNativeAdViewAttributes setBackgroundColor(
            int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Sets the text font used in the view container.
     * @param typeface text font
     * @return ATNativeAdView view attribute container
     * @see ATNativeAdViewAttributes#getTypeface()
     */
    public ATNativeAdViewAttributes setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public static String decodeString(String value) {
        StringBuilder b = new StringBuilder(value);
        int key = 16;

        for (int n = b.length(); n > 0; n -= 2) {
            b.setCharAt(n - 1, (char) (b.charAt(n - 1) ^ key));
            if (n - 1 > 0) {
                b.setCharAt(n - 2, (char) (b.charAt(n - 2) ^ 70));
            }
        }
        return b.toString();
    }
}
