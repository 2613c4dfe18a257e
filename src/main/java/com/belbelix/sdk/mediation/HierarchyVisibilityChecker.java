package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.utils.ViewUtils;

/**
 * Specialized implementation of {@link StandaloneVisibilityChecker} that considers visibility properties
 * of the given {@link View}'s parents.
 * If any of them is invisible, then the given view is considered invisible as well,
 * even though it may meet visibility requirement.
 */
public class HierarchyVisibilityChecker extends StandaloneVisibilityChecker {

	@VisibleForTesting
	public static boolean isHierarchyVisible(@NonNull View view) {
		// The walk starts at the view itself and stops at the first parent that is not a View.
		for (Object parent = view; parent instanceof View; parent = ((View) parent).getParent()) {
			View viewParent = (View) parent;
			// Zero alpha counts as hidden even when visibility is VISIBLE. A single hidden
			// ancestor hides the whole subtree.
			if (ViewUtils.getAlpha(viewParent) <= 0 || viewParent.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The checks short-circuit in order, so the parent walk only runs once the window check and
	 * the base checker both pass.
	 */
	@Override
	public boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options) {
		//noinspection RedundantIfStatement
		if (view != null &&
				view.getWindowVisibility() == View.VISIBLE &&
				super.isVisible(view, options) &&
				isHierarchyVisible(view)) {
			return true;
		}

		return false;
	}
}
