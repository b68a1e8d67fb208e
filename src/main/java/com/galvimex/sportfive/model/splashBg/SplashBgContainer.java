/*
 * Gson wrapper whose "data" object maps to one SplashBackgroundModel; the getter returns null when
 * "data" is absent.
 */
package com.galvimex.sportfive.model.splashBg;

import com.google.gson.annotations.SerializedName;

public class SplashBgContainer {
  @SerializedName("data")
  private SplashBackgroundModel splashBackgroundModel;

  public SplashBackgroundModel getSplashBackgroundModel() {
    return splashBackgroundModel;
  }
}
