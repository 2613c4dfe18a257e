/*
 * Exposes a click's destination URL and fallback URL, either possibly null.
 */
package com.belbelix.sdk.nativeassets.model;

import android.support.annotation.Nullable;

public interface ClickUrl {

  @Nullable
  public String getDestinationUrl();

  @Nullable
  public String getFallbackUrl();

}
