package com.belbelix.sdk.nativeassets;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * Contract for the callbacks of {@link NativeAssetsMediationAdapter}.
 */
public interface NativeAssetsMediationListener extends MediationListener {
}
