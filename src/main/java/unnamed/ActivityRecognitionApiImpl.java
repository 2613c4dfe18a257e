/*
 * Implements the four activity-recognition operations by wrapping each request in its own call
 * object and handing it to the given ApiClient's execute. The caller gets back the pending Status
 * that execute produces. Each call object receives this implementation, the client and the
 * caller's arguments. The class has no fields, so every method depends only on its arguments.
 */
package unnamed;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityTransitionRequest;

public final class ActivityRecognitionApiImpl implements ActivityRecognitionOperations{
    @Override
    public final PendingApiResult<Status> requestActivityUpdates(ApiClient apiClient, long detectionIntervalMillis, final PendingIntent callbackIntent) {
        // The interval is passed to the call object unchanged; no range check happens here.
        return apiClient.execute(new RequestActivityUpdatesCall(this, apiClient, detectionIntervalMillis, callbackIntent));
    }

    @Override
    public final PendingApiResult<Status> removeActivityUpdates(ApiClient apiClient, final PendingIntent intent) {
        return apiClient.execute(new RemoveActivityUpdatesCall(this, apiClient, intent));
    }

    @Override
    public final PendingApiResult<Status> requestActivityTransitionUpdates(ApiClient apiClient, final ActivityTransitionRequest transitionRequest, final PendingIntent callbackIntent) {
        return apiClient.execute(new RequestTransitionUpdatesCall(this, apiClient, transitionRequest, callbackIntent));
    }

    @Override
    public final PendingApiResult<Status> removeActivityTransitionUpdates(ApiClient apiClient, final PendingIntent intent) {
        return apiClient.execute(new RemoveTransitionUpdatesCall(this, apiClient, intent));
    }
}
