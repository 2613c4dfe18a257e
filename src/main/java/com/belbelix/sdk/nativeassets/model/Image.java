/*
 * Describes an image asset by URL or drawable, with a pixel width and height.
 */
package com.belbelix.sdk.nativeassets.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public interface Image {

  @Nullable
  public String getUrl();

  @Nullable
  public Drawable getDrawable();

  public int getWidth();

  public int getHeight();

}
