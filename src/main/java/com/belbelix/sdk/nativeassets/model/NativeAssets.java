package com.belbelix.sdk.nativeassets.model;

import android.support.annotation.Nullable;

/**
 * Every asset may be null and must be checked before use. In NativeAdData, getClickUrl is also
 * non-null when only a fallback url exists, and getImage and getIcon are null when neither a url
 * nor a drawable was given.
 */
public interface NativeAssets {

  /**
   * Title suggested by the creative.
   *
   * If no title is suggested will be null
   */
  @Nullable
  public String getTitle();

  /**
   * Description suggested by the creative
   *
   * If no description is suggested will be null
   */
  @Nullable
  public String getText();

  /**
   * Call to action title suggested by the creative
   *
   * If no call to action is suggested will be null
   */
  @Nullable
  public String getCallToAction();

  /**
   * Star rating suggested by the creative
   *
   * If no rating is suggested will be null
   */
  @Nullable
  public Rating getRating();

  /**
   * AdChoice suggested by the creative
   *
   * If no choice is suggested will be null
   */
  @Nullable
  public AdChoice getAdChoice();

  /**
   * Image URL (and dimension if exists) suggested by the creative
   *
   * If no image is suggested will be null
   */
  @Nullable
  public Image getImage();

  /**
   * Icon URL (and dimension if exists) suggested by the creative
   *
   * If no icon is suggested will be null
   */
  @Nullable
  public Image getIcon();

  /**
   * Urls for destination and fallback clicks
   *
   * If no destination url is suggested will be null
   */
  @Nullable
  public ClickUrl getClickUrl();

  /**
   * VAST XML from the creative
   *
   * If no vast xml is suggested will be null
   */
  @Nullable
  public VastTag getVastTag();

}
