/*
 * Holds one boolean flag that gV.a builds from 0, a setting name and true, plus an initialize step
 * that passes the context to hV.
 */
package unnamed;

import android.content.Context;

public final class AuthFlags {
	public static final gV<Boolean>  PROACTIVE_TOKEN_REFRESH_FLAG;

	public static final void initialize(Context context) {
		ServiceLocator.getPrimaryStore();
		hV.a(context);
	}

	static {
		gV<Boolean> proactiveTokenRefreshFlag = gV.a(0, "firebase_auth_proactive_token_refresh_enabled", true);
		PROACTIVE_TOKEN_REFRESH_FLAG = proactiveTokenRefreshFlag;
	}
}
