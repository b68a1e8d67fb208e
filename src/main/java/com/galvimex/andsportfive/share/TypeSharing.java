/*
 * Share kinds, each holding the MIME type used to query target apps and build intents.
 */
package com.galvimex.andsportfive.share;

public enum TypeSharing {
  CONTENT(ShareUtils.TEXT_TYPE), PHOTO(ShareUtils.IMAGE_TYPE);
  
  private String mimeType;

  TypeSharing(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getMimeType() {
    return mimeType;
  }
}
