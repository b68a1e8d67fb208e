/*
 * Holds one splash background entry that Gson fills from JSON (handle, url, locale and an optional
 * teaser image) and that can also be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel form one wire format, so both must read and write the same fields
 * in the same order. The teaser image is not Parcelable itself; its url, height and width are
 * written inline behind a presence byte.
 */
package com.galvimex.sportfive.model.splashBg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SplashBackgroundModel implements Parcelable {

  @SerializedName("handle")
  private String handle;
  @SerializedName("url")
  private String url;
  @SerializedName("locale")
  private String locale;

  @SerializedName("teaser_image")
  private TeaserImage teaser_image;

  protected SplashBackgroundModel(Parcel in) {
    handle = in.readString();
    url = in.readString();
    locale = in.readString();
    // A nonzero byte means a teaser image follows. On zero the three reads below are skipped and
    // teaser_image stays null, matching the byte written for a null image.
    if (in.readByte() != 0) {
      // TeaserImage is a non-static inner class, so this instance is bound to the enclosing model
      // being built.
      teaser_image = new TeaserImage();
      teaser_image.url = in.readString();
      teaser_image.height = in.readInt();
      teaser_image.width = in.readInt();
    }
  }

  public static final Creator<SplashBackgroundModel> CREATOR = new Creator<SplashBackgroundModel>() {
    @Override
    public SplashBackgroundModel createFromParcel(Parcel in) {
      return new SplashBackgroundModel(in);
    }

    @Override
    public SplashBackgroundModel[] newArray(int size) {
      return new SplashBackgroundModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(handle);
    dest.writeString(url);
    dest.writeString(locale);
    // Writes 1 or 0 before the optional image fields; the constructor depends on this flag to know
    // whether to read them.
    dest.writeByte((byte) (teaser_image != null ? 1 : 0));
    if (teaser_image != null) {
      dest.writeString(teaser_image.url);
      dest.writeInt(teaser_image.height);
      dest.writeInt(teaser_image.width);
    }
  }

  public String getUrl() {
    return url;
  }

  public String getHandle() {
    return this.handle;
  }

  public String getLocale() {
    return locale;
  }


  public TeaserImage getTeaserImage() {
    return teaser_image;

  }


  /**
   * Its height and width default to 0 when the JSON omits them.
   */
  public class TeaserImage {
    @SerializedName("url")
    String url;

    @SerializedName("height")
    int height;

    @SerializedName("width")
    int width;

    public String getUrl() {
      return url;
    }

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }
  }

}
