/*
 * Implements AdsApi by passing each call to static helpers. Availability and readiness go to
 * AdLauncher, list wrapping goes through createView to an adapter class, showing goes to
 * AdPresenter, and settings go to AdSettings, RequestSettings or stored preferences. A single
 * shared INSTANCE is exposed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Default implementation of {@link AdsApi}.
 */
public final class AdsFacade implements AdsApi {

	public static final AdsFacade INSTANCE = new AdsFacade();

	public static AdsFacade getInstance() {
		return INSTANCE;
	}

	/**
	 * A null listAdapter gives a StandaloneAdAdapter that shows only ads. Otherwise the given
	 * adapter is wrapped in a WrappedAdAdapter. Both get the activity that AdUtils finds from the
	 * context.
	 */
	public static AdListAdapter createView(Context context,
			ListAdapter listAdapter,
	    AdViewBuilder viewBuilder) {
		final Activity activity = AdUtils.findActivity(context);
		return listAdapter == null
		    ? new StandaloneAdAdapter(activity, viewBuilder)
		    : new WrappedAdAdapter(activity, listAdapter, viewBuilder);
	}

	@Override
	public final boolean isAvailable(Context context) {
		// The overloads without options use the default launcher, and those with options use the
		// launcher picked for those options.
		return AdLauncher.getDefault().isAvailable(context);
	}

	@Override
	public final boolean isReady(Context context, AdOptions options) {
		return AdLauncher.forOptions(options).isReady(context);
	}

	@Override
	public final boolean isAvailable(Context context, AdOptions options) {

		return AdLauncher.forOptions(options).isAvailable(context);
	}

	@Override
	public final boolean isReady(Context context) {
		return AdLauncher.getDefault().isReady(context);
	}

	@Override
	public final String getInfo(Context context) {
		// The context is not used. The result comes only from the current session id, formatted
		// with the constant 4.
		return InfoFormatter.format(4, SessionInfo.getInstance().getId());
	}


	@Override
	public final AdListAdapter wrapAdapter(Context context,
			ListAdapter listAdapter) {
		return createView(context, listAdapter, new AdViewBuilder());
	}

	@Override
	public final AdListAdapter wrapAdapter(Context context,
	    ListAdapter listAdapter,
	    int layoutResourceId,
	    int adPosition,
	    int adFrequency,
	    int adMaxCount) {
		// A layout id of 0 is rejected before any view binder is built.
		if (layoutResourceId == 0) {
			throw new IllegalArgumentException("Layout ID is missing");
		}

		return createView(context, listAdapter,
		    AdViewBuilder.create(
		        new LayoutViewBinder(context, layoutResourceId),
		        adPosition,
		        adFrequency,
		        adMaxCount));
	}

	@Override
	public final AdListAdapter wrapAdapter(Context context, ListAdapter listAdapter,
	    AdListAdapter.ViewBinder adsViewOptions,
	    int adPosition,
	    int adFrequency,
	    int adMaxCount) {
		return createView(context, listAdapter,
		    AdViewBuilder.create(adsViewOptions, adPosition, adFrequency, adMaxCount));
	}

	@Override
	public final void show(Context context) {
		AdPresenter.show(AdUtils.findActivity(context));
	}

	@Override
	public final void showIfPending(Context context){
		// Shows only when AdPresenter has a pending request. It passes no access point and
		// include=false, whereas showAd passes include=true.
		if(AdPresenter.hasPending()){
			showAdInternal(context, null, false);
		}

	}

	@Override
	public final boolean isSupported(Context context) {
		// The support check runs only after its initializer has run.
		SupportCheck.Initializer.init();
		return SupportCheck.isSupported(SupportCheck.getCurrent());
	}

	@Override
	public final void setInApp(boolean inApp) {
		AdSettings.setInAppEnabled(inApp);
	}

	@Override
	public final void bindView(Context context, View hotWordView) {
		bindView(context, hotWordView, null);
	}

	@Override
	public final void bindView(Context context,
			View hotWordView,
	    View.OnClickListener onClickListener) {
		// Every click is routed through a handler that keeps this facade, the context and the
		// optional extra listener; the menu item variant works the same way.
		hotWordView.setOnClickListener(
		    new ViewClickHandler(this, context, onClickListener));
	}

	@Override
	public final void bindMenuItem(Context context, MenuItem hotWordMenuItem) {
		bindMenuItem(context, hotWordMenuItem, null);
	}

	@Override
	public final void bindMenuItem(Context context,
	    MenuItem hotWordMenuItem,
	    MenuItem.OnMenuItemClickListener menuItemClickListener) {
		hotWordMenuItem.setOnMenuItemClickListener(
		    new MenuItemClickHandler(
		        this,
		        context,
		        menuItemClickListener));
	}

	@Override
	public final void setSizeProvider(AdSizeProvider adSizeProvider) {
		AdSettings.setSizeProvider(adSizeProvider);
	}

	@Override
	public final void setRequestTimeout(int requestTimeoutMillis,
	    AdsApi.RequestListener requestListener) {
		RequestSettings.setTimeout(requestTimeoutMillis, requestListener);
	}

	@Override
	public final void setMode(AdsApi.Mode mode) {
		// A null mode is treated as FROM_DASHBOARD.
		if (mode == null) {
			mode = AdsApi.Mode.FROM_DASHBOARD;
		}

    ModeSettings.Loader.ensureLoaded();

    Preferences sharedPreferences = PreferenceStore.getInstance().getPreferences();
    // The mode is stored as its enum ordinal. When nothing is stored, FROM_DASHBOARD's ordinal is
    // used, so a first call with FROM_DASHBOARD writes nothing.
    int oldMode = sharedPreferences.getInt(
        "usrcmbtr_conf",
        AdsApi.Mode.FROM_DASHBOARD.ordinal());
    // A write happens only when the mode differs from the stored one. A stored ordinal outside the
    // enum's range throws on this lookup.
    if (mode != AdsApi.Mode.values()[oldMode]) {
    	PreferenceStore.commit(sharedPreferences.edit().putInt(
          "usrcmbtr_conf",
          mode.ordinal() ));
		}
	}

	public static void showAd(Context context, String accessPoint) {
		showAdInternal(context, accessPoint, true);
	}

	/**
	 * Does nothing when AdConfig is disabled. The access point is set only when it is non-null,
	 * and the request always uses the DIRECT_CLICK trigger.
	 */
	public static void showAdInternal(Context context, String accessPoint, boolean include) {
		final AdConfig config = AdConfig.getInstance();
    if(config.isEnabled()){
			final AdOptions options = new AdOptions();
			if (accessPoint != null) {
				options.setAccessPoint(accessPoint);
			}
			final AdPresenter.Request adUnitProvider =
				new AdPresenter.Request(new AdOptionsProvider(options),
						AdTracking.Trigger.DIRECT_CLICK);
			adUnitProvider.include = include;
			AdPresenter.show(AdUtils.findActivity(context), adUnitProvider);
		}
	}
}
