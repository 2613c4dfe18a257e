/*
 * Credential operations that each take an ApiClient: reading, saving and deleting credentials and
 * disabling auto sign-in return pending results, while the hint request returns a PendingIntent.
 */
package unnamed;

import android.app.PendingIntent;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.Status;

public interface CredentialsClient {
    /**
     * Fixed integer codes named for the read, save, delete and hint operations.
     */
    int CODE_READ = 1000;
    int CODE_SAVE = 1001;
    int CODE_DELETE = 1002;
    int CODE_HINT = 2000;

    PendingResult<CredentialResult> requestCredentials(ApiClient apiClient, CredentialRequest request);

    PendingResult<Status> saveCredential(ApiClient apiClient, Credential credential);

    PendingResult<Status> deleteCredential(ApiClient apiClient, Credential credential);

    PendingResult<Status> disableAutoSignIn(ApiClient apiClient);

    PendingIntent getHintIntent(ApiClient apiClient, HintRequest request);
}
