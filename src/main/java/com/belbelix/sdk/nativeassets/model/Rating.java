package com.belbelix.sdk.nativeassets.model;

/**
 * In NativeAdData, scale defaults to 5 when the source gives only a value.
 */
public interface Rating {

  /**
   * The maximum rating of the product
   */
  public double getScale();

  /**
   * The value of the rating as defined in the advertising creatives.
   */
  public double getValue();
}
