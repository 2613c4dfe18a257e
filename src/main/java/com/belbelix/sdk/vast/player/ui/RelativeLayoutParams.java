package com.belbelix.sdk.vast.player.ui;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Mutable builder for RelativeLayout.LayoutParams. Width and height are required, while margins
 * and rules are optional.
 */
public class RelativeLayoutParams {

    @Nullable
    public Integer width;

    @Nullable
    public Integer height;

    @Nullable
    public Integer leftMargin;

    @Nullable
    public Integer rightMargin;

    @Nullable
    public Integer topMargin;

    @Nullable
    public Integer bottomMargin;

    @Nullable
    public Set<Integer> rules;

    @Nullable
    public Map<Integer, Integer> ruleValues;

    /**
     * Generates a new {@link android.widget.RelativeLayout.LayoutParams}, properly initialized.
     *
     * @return new {@link android.widget.RelativeLayout.LayoutParams}
     * @throws IllegalArgumentException containing the missing field
     */
    @NonNull
    public RelativeLayout.LayoutParams build() {
        // There is no default size. Each missing dimension throws with the field name as the
        // message.
        if (width == null) {
            throw new IllegalArgumentException("width");
        }
        if (height == null) {
            throw new IllegalArgumentException("height");
        }

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        if (rules != null && !rules.isEmpty()) {
            for (Integer rule : rules) {
                // Each verb is unboxed here, so a null verb added earlier throws
                // NullPointerException.
                layoutParams.addRule(rule);
            }
        }
        // These are applied after the verb-only rules. A verb present in both sets ends up with
        // the value given here, because addRule overwrites.
        if (ruleValues != null && !ruleValues.isEmpty()) {
            // HashMap iteration does not keep insertion order. Each verb appears only once.
            for (Integer rule : ruleValues.keySet()) {
                layoutParams.addRule(rule, ruleValues.get(rule));
            }
        }
        // A margin left null keeps the LayoutParams default.
        if (leftMargin != null) {
            layoutParams.leftMargin = leftMargin;
        }
        if (rightMargin != null) {
            layoutParams.rightMargin = rightMargin;
        }
        if (topMargin != null) {
            layoutParams.topMargin = topMargin;
        }
        if (bottomMargin != null) {
            layoutParams.bottomMargin = bottomMargin;
        }

        return layoutParams;
    }

    /**
     * Sets width to assign to {@link android.widget.RelativeLayout.LayoutParams}.
     *
     * @param width width to set
     * @return {@link RelativeLayoutParams}
     */
    @NonNull
    public RelativeLayoutParams setWidth(@Nullable final Integer width) {
        this.width = width;
        return this;
    }

    /**
     * Sets height to assign to {@link android.widget.RelativeLayout.LayoutParams}.
     *
     * @param height height to set
     * @return {@link RelativeLayoutParams}
     */
    @NonNull
    public RelativeLayoutParams setHeight(@Nullable final Integer height) {
        this.height = height;
        return this;
    }

    /**
     * Sets top margin to assign to {@link android.widget.RelativeLayout.LayoutParams}.
     *
     * @param topMargin top margin to set
     * @return {@link RelativeLayoutParams}
     */
    @NonNull
    public RelativeLayoutParams setTopMargin(@Nullable final Integer topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    /**
     * Sets bottom margin to assign to {@link android.widget.RelativeLayout.LayoutParams}.
     *
     * @param bottomMargin bottom margin to set
     * @return {@link RelativeLayoutParams}
     */
    @NonNull
    public RelativeLayoutParams setBottomMargin(@Nullable final Integer bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    /**
     * Sets left margin to assign to {@link android.widget.RelativeLayout.LayoutParams}.
     *
     * @param leftMargin left margin to set
     * @return {@link RelativeLayoutParams}
     */
    @NonNull
    public RelativeLayoutParams setLeftMargin(@Nullable final Integer leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    /**
     * Sets right margin to assign to {@link android.widget.RelativeLayout.LayoutParams}.
     *
     * @param rightMargin rightMargin to set
     * @return {@link RelativeLayoutParams}
     */
    @NonNull
    public RelativeLayoutParams setRightMargin(@Nullable final Integer rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    /**
     * Adds a given rule to {@link android.widget.RelativeLayout.LayoutParams}.
     *
     * @param verb the rule to add
     * @return {@link RelativeLayoutParams}
     */
    @NonNull
    public RelativeLayoutParams addRule(@Nullable final Integer verb) {
        if (rules == null) {
            // The set is created lazily, and adding a verb twice stores it once.
            rules = new HashSet<Integer>();
        }
        rules.add(verb);
        return this;
    }

    /**
     * Adds a given rule, along with a value, to {@link android.widget.RelativeLayout.LayoutParams}.
     *
     * @param verb  the rule to add
     * @param value a value for the rule
     * @return {@link RelativeLayoutParams}
     */
    @SuppressLint("UseSparseArrays")
    @NonNull
    public RelativeLayoutParams addRule(@Nullable final Integer verb, final int value) {
        if (ruleValues == null) {
            // The map is created lazily. Adding the same verb again replaces its earlier value.
            ruleValues = new HashMap<Integer, Integer>();
        }
        ruleValues.put(verb, value);
        return this;
    }
}
