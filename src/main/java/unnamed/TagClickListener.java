/*
 * Click handler that reads the clicked view's tag as a genre string and passes it to the adapter
 * listener's onTagSelected.
 */
package unnamed;

import android.view.View;

public class TagClickListener implements View.OnClickListener
{
	public final HomeAdapter presenter;

	public TagClickListener(HomeAdapter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		// A view with no tag makes toString throw NullPointerException here.
		String genre = v.getTag().toString();

		HomeAdapter.getListener(presenter).onTagSelected(genre);
	}
}
