/*
 * Deprecated interface for starting a remote display session, with or without an id, returning a
 * pending session result.
 */
package unnamed;

@Deprecated
public interface RemoteDisplayApi {
    PendingResult<RemoteDisplay.CastRemoteDisplaySessionResult> startRemoteDisplaySession(ApiClient apiClient);

    PendingResult<RemoteDisplay.CastRemoteDisplaySessionResult> startRemoteDisplaySession(ApiClient apiClient, String id);
}
