/*
 * Declares three ways to pass on a request's outcome: a response, a response plus a follow-up
 * Runnable, or an error.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzae;

public interface AdRequestDispatcher {

	void dispatch(NetworkRequest<?> request, NetworkResponse<?> response);

	void dispatchWithCallback(NetworkRequest<?> request, NetworkResponse<?> response, Runnable callback);

	void dispatchError(NetworkRequest<?> request, zzae error);

}
