package com.belbelix.sdk.nativeassets.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Implemented by NativeAdData.AdData.AdChoice, whose builder never builds without an icon and a
 * non-empty click url.
 */
public interface AdChoice {

  /**
   * Indicates icon configuration
   * @return the AdChoice icon
   */
  @NonNull
  public Image getIcon();

  /**
   * An optional caption for the AdChoices icon.
   * @return if not exists will be null
   */
  @Nullable
  public String getIconCaption();

  /**
   * @return the url to open when the AdChoice icon is clicked
   */
  @NonNull
  public String getClickUrl();

}
