/*
 * Builds the two card layouts for a card holder entirely in code, with nested LinearLayouts,
 * adding the holder's own views rather than inflating XML. Both layouts share createHeader, which
 * places the left and right icons at opposite edges. The compact card puts badge and details side
 * by side; the detailed card stacks every part in one centered column. Android's addView throws if
 * a child already has a parent. A holder's views can therefore go into only one card unless they
 * are detached first, and createHeader adds the icons as well.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class GridCardPresenter implements ActivityHost.CardPresenter {
    public static ViewGroup createHeader(Context context, ActivityHost.CardViewHolder holder) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(holder.leftIcon, params1);
        // A 0x0 spacer with weight 1 takes up all leftover width, which pushes rightIcon to the
        // far edge.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, 0);
        params2.weight = 1;
        linearLayout.addView(new View(context), params2);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(holder.rightIcon, params3);
        return linearLayout;
    }

    /**
     * Always true, so these cards are reported as spanning the full width.
     */
    @Override public final boolean isFullWidth() {
        return true;
    }

    @Override public final ViewGroup createCompactCard(Context context, ActivityHost.CardViewHolder holder) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The outer column has dp(8) padding on every side. The per-child margins below add to it.
        linearLayout.setPadding(DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(createHeader(context, holder), params1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.bottomMargin = DisplayUtils.dp(26);
        // The column itself has no gravity set, so the poster is centered through its own layout
        // gravity.
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(holder.poster, params2);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
        linearLayout.addView(holder.title, params3);
        // Title and subtitle are MATCH_PARENT, so only their text gravity can center them.
        holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
        linearLayout.addView(holder.subtitle, params4);
        holder.subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // The badge and the right column each get width 0 with weight 1, so they split the row
        // equally. The right column is narrowed by its dp(8) left margin.
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.weight = 1;
        ll.addView(holder.badge, params6);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.leftMargin = DisplayUtils.dp(8);
        params7.weight = 1;
        LinearLayout ll2 = new LinearLayout(context);
        ll2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll2.addView(holder.info1, params8);
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll2.addView(holder.info2, params9);
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params10.topMargin = DisplayUtils.dp(16);
        // The button sits dp(16) below info2 and keeps its natural width at the left of the right
        // column.
        ll2.addView(holder.button, params10);
        // ll2 is attached only after all its children are added; ll then becomes the fourth row of
        // the card.
        ll.addView(ll2, params7);
        linearLayout.addView(ll, params5);
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params11.topMargin = DisplayUtils.dp(8);
        linearLayout.addView(holder.footer, params11);
        holder.footer.setGravity(Gravity.CENTER_HORIZONTAL);
        return linearLayout;
    }

    @Override public final ViewGroup createDetailedCard(Context context, ActivityHost.CardViewHolder holder) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Column gravity centers the WRAP_CONTENT children (poster, button). The MATCH_PARENT text
        // views below still need their own text gravity.
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(0, DisplayUtils.dp(8), 0, DisplayUtils.dp(8));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(DisplayUtils.dp(8), 0, DisplayUtils.dp(8), DisplayUtils.dp(16));
        linearLayout.addView(createHeader(context, holder), params1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Compared with the compact card, the detailed card leaves a larger gap under the poster
        // (dp(42) instead of dp(26)).
        params2.bottomMargin = DisplayUtils.dp(42);
        linearLayout.addView(holder.poster, params2);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
        linearLayout.addView(holder.title, params3);
        holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
        linearLayout.addView(holder.subtitle, params4);
        holder.subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.bottomMargin = DisplayUtils.dp(16);
        // The badge is MATCH_PARENT and gets no text gravity here, so its alignment is left to the
        // view itself.
        linearLayout.addView(holder.badge, params5);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
        linearLayout.addView(holder.info1, params6);
        holder.info1.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
        linearLayout.addView(holder.info2, params7);
        holder.info2.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(holder.button, params8);
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params9.setMargins(DisplayUtils.dp(8), DisplayUtils.dp(16), DisplayUtils.dp(8), 0);
        linearLayout.addView(holder.footer, params9);
        holder.footer.setGravity(Gravity.CENTER_HORIZONTAL);
        return linearLayout;
    }
}
