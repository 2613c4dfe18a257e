/*
 * Sign-in options: a type id limited to the TYPE_ONE to TYPE_THREE constants, optional Scope list
 * and extras Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public interface SignInOptions {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    @TypeId
    int getTypeId();

    /**
     * May return null when no scopes are set.
     */
    @Nullable
    List<Scope> getScopes();

    Bundle getExtras();

    public @interface TypeId {}
}
