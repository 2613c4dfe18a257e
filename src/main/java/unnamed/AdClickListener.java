package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A {@link android.view.View.OnClickListener} that launches the ad's url,
 * tracks the click and dismisses the host.
 */
public final class AdClickListener implements View.OnClickListener {
    public final ActivityHost host;
    public final AdConfig adConfig;
    public final String url;

    public AdClickListener(ActivityHost host, AdConfig adConfig, String url) {
        this.host = host;
        this.adConfig = adConfig;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // Launch the ad target
        Activity activity = host.getActivity();
        // The ad is launched first. Tracking and event logging follow, and the host is dismissed
        // last.
        AdLauncher.launch(
                activity,
                adConfig.adId,
                new AdLauncher.LaunchParams(
                        adConfig.adTrack,
                        adConfig.adType,
                        url,
                        adConfig.adSerialId,
                        adConfig.origin
                )
        );

        // Track the click
        if (adConfig.adTrack) {
            // The click is tracked only when adTrack is set, although the launch parameters carry
            // the flag either way.
            AdTracker.getInstance().trackClick(
                    adConfig.adType,
                    url,
                    adConfig.adSerialId
            );
        }

        // Log the ad click event
        AdEventTracker.log(host.getContext(), AdEventTracker.Event.AD_CLICKED);

        // Dismissal comes after logging because logging still reads host.getContext().
        host.dismiss();
    }
}
