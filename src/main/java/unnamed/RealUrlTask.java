/*
 * Asks RealUrlResolver to resolve the request's task. If that returns false, the listener gets the
 * URL and the resolver's error message; an exception is logged and not rethrown.
 */
package unnamed;

import com.talleza.utilities.Logs;

public class RealUrlTask implements Runnable {

	public final UrlRequest request;
	public final String url;

	public RealUrlTask(UrlRequest request, String url) {
		this.request = request;
		this.url = url;
	}

	@Override
	public void run() {

		try {
			if (!RealUrlResolver.resolvesRealUrl(request.task)) {
				request.listener.onGetRealUrlError(url, RealUrlResolver.getErrorMessage(request.task));
			}

		} catch (Exception e) {
			Logs.warn(RealUrlResolver.getErrorMessage(request.task), e.getMessage());
			e.printStackTrace();
		}
	}
}
