/*
 * Implements the IVersions hook of DynamiteModule.VersionPolicy by passing both overloads of a
 * straight to the matching static DynamiteModule.a methods.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersions implements DynamiteModule.VersionPolicy.IVersions {
    public DynamiteVersions() {
    }

    @Override
    public final int a(Context context, String str) {
        return DynamiteModule.a(context, str);
    }

    @Override
    public final int a(Context context, String str, boolean flag) throws DynamiteModule.LoadingException {
        return DynamiteModule.a(context, str, flag);
    }
}
