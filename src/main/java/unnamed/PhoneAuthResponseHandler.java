/*
 * Receives the remote auth service's callbacks for one AuthOperation and records each reply in
 * that operation. Each typed reply is guarded by Checks.checkState against the operation's
 * responseType, then stores its payload and completes the operation. The phone-verification events
 * (type 8) instead update verification state and post an action to the operation's executor, so
 * the user-facing callbacks run there. Failures take one of three paths: they go through that
 * executor in the phone flow, straight to the phone callbacks when a credential comes with them,
 * or otherwise fail the operation with the status.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.zzak;
import com.google.android.gms.internal.firebase_auth.zzap;
import com.google.android.gms.internal.firebase_auth.zzaw;
import com.google.android.gms.internal.firebase_auth.zzy;
import com.google.firebase.auth.PhoneAuthCredential;

public final class PhoneAuthResponseHandler extends AuthCallbacksStub {

    public final AuthOperation operation;

    public PhoneAuthResponseHandler(AuthOperation operation) {
        super();
        this.operation = operation;
    }

    @Override
    public final void onTokenResponse(@NonNull zzap result) throws RemoteException {
        // Response types pair with callbacks: 1 token only, 2 token and account, 3 info, 4
        // details, 5 success, 6 confirmation, 7 string, 8 the phone-verification callbacks, 9
        // finished.
        Checks.checkState(this.operation.responseType == 1, "Unexpected response type: " + this.operation.responseType);
        // The payload is stored before complete is called, so it is in place by the time the
        // operation finishes.
        this.operation.tokenResponse = result;
        AuthOperation.complete(this.operation);
    }

    @Override
    public final void onTokenAndAccountResponse(@NonNull zzap result, @NonNull zzak credential) throws RemoteException {
        Checks.checkState(this.operation.responseType == 2, "Unexpected response type: " + this.operation.responseType);
        this.operation.tokenResponse = result;
        // SignInWithCredentialOperation is built with type 2, and its deliverResult reads both of
        // these fields.
        this.operation.accountInfo = credential;
        AuthOperation.complete(this.operation);
    }

    @Override
    public final void onInfoResponse(@NonNull zzy status) throws RemoteException {
        Checks.checkState(this.operation.responseType == 3, "Unexpected response type " + this.operation.responseType);
        this.operation.infoResponse = status;
        AuthOperation.complete(this.operation);
    }

    @Override
    public final void onDetailsResponse(@Nullable zzaw credential) throws RemoteException {
        Checks.checkState(this.operation.responseType == 4, "Unexpected response type " + this.operation.responseType);
        // The details may be null and are stored as received.
        this.operation.detailsResponse = credential;
        AuthOperation.complete(this.operation);
    }

    @Override
    public final void onSuccessResponse() throws RemoteException {
        Checks.checkState(this.operation.responseType == 5, "Unexpected response type " + this.operation.responseType);
        AuthOperation.complete(this.operation);
    }

    @Override
    public final void onConfirmationResponse() throws RemoteException {
        Checks.checkState(this.operation.responseType == 6, "Unexpected response type " + this.operation.responseType);
        AuthOperation.complete(this.operation);
    }

    @Override
    public final void onStringResponse(@NonNull String s) throws RemoteException {
        Checks.checkState(this.operation.responseType == 7, "Unexpected response type " + this.operation.responseType);
        this.operation.stringResult = s;
        AuthOperation.complete(this.operation);
    }

    @Override
    public final void onCodeSent(@NonNull String s) throws RemoteException {
        Checks.checkState(this.operation.responseType == 8, "Unexpected response type " + this.operation.responseType);
        // Unlike the completion and timeout handlers, this one does not call setDone.
        this.operation.verificationId = s;
        this.post(new CodeSentAction(this, s));
    }

    @Override
    public final void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) throws RemoteException {
        Checks.checkState(this.operation.responseType == 8, "Unexpected response type " + this.operation.responseType);
        // Completion and timeout both set verificationCompleted to true; only a failure in the
        // phone flow sets it to false.
        AuthOperation.setDone(this.operation, true);
        this.operation.verificationCompleted = true;
        this.post(new VerificationCompletedAction(this, phoneAuthCredential));
    }

    @Override
    public final void onVerificationTimeout(@NonNull String string) throws RemoteException {
        Checks.checkState(this.operation.responseType == 8, "Unexpected response type " + this.operation.responseType);
        // A timeout overwrites any verification id recorded by onCodeSent with the string passed
        // here.
        this.operation.verificationId = string;
        AuthOperation.setDone(this.operation, true);
        this.operation.verificationCompleted = true;
        this.post(new TimeoutAction(this, string));
    }

    @Override
    public final void onFailure(@NonNull Status status) throws RemoteException {
        // In the phone flow, a failure is posted to the executor as an action instead of failing
        // the operation directly.
        if (this.operation.responseType == 8) {
            AuthOperation.setDone(this.operation, true);
            this.operation.verificationCompleted = false;
            this.post(new FailureAction(this, status));
            return;
        }
        // For every other type, the status is recorded and then the operation is failed with it.
        AuthOperation.setStatus(this.operation, status);
        this.operation.failWith(status);
    }

    @Override
    public final void onFailureWithCredential(@NonNull Status status, @NonNull PhoneAuthCredential phoneAuthCredential) throws RemoteException {
        // When phone callbacks are present, the status and credential go straight to them,
        // bypassing the executor and any type check. Otherwise the call falls back to onFailure
        // and the credential is dropped.
        if (this.operation.phoneCallbacks != null) {
            AuthOperation.setDone(this.operation, true);
            this.operation.phoneCallbacks.handleFailure(status, phoneAuthCredential);
            return;
        }
        this.onFailure(status);
    }

    @Override
    public final void onFinishedResponse() throws RemoteException {
        Checks.checkState(this.operation.responseType == 9, "Unexpected response type " + this.operation.responseType);
        AuthOperation.complete(this.operation);
    }

    /**
     * Pairs each action with this handler and runs it on the operation's executor; every
     * phone-flow notification goes through here.
     */
    private final void post(CallbackAction action) {
        this.operation.executor.execute(new CallbackRunnable(this, action));
    }

}
