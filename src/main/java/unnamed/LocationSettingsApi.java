/*
 * Deprecated interface whose one method takes an ApiClient and a LocationSettingsRequest and
 * returns a ZN of LocationSettingsResult.
 */
package unnamed;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

@Deprecated
public interface LocationSettingsApi {

    public abstract ZN<LocationSettingsResult> checkLocationSettings(ApiClient apiClient, LocationSettingsRequest request);

}
