package com.belbelix.sdk.nativeassets.model;

import android.support.annotation.Nullable;

/**
 * NativeAdData.AdData.VastTag.Builder returns no tag at all for null or empty xml.
 */
public interface VastTag {

  /**
   * If provided not empty will be the vast xml
   * else will be null
   */
  @Nullable
  public String getXml();

}
