/*
 * Stores the URLs of one image at several sizes (original, medium, small, mini) plus a portrait
 * URL and portrait value. Gson fills it from JSON, and it can also be sent through an Android
 * Parcel. Each getter returns its raw string, which can be null when the JSON key was absent.
 */
package com.galvimex.sportfive.model.squad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SquadImage implements Parcelable {

	@SerializedName("portrait_image_url")
	private String url;
	@SerializedName("portrait_image")
	private String image;
	@SerializedName("original")
	private String originalImage;
	@SerializedName("medium")
	private String mediumImage;
	@SerializedName("small")
	private String smallImage;
	@SerializedName("mini")
	private String miniImage;
	
	/**
	 * Reads the six strings in exactly the order writeToParcel writes them. Changing one side
	 * without the other shifts every later field.
	 */
	public SquadImage(Parcel in) {
		url = in.readString();
		image = in.readString();
		originalImage = in.readString();
		mediumImage = in.readString();
		smallImage = in.readString();
		miniImage = in.readString();
	}

	public static final Creator<SquadImage> CREATOR = new Creator<SquadImage>() {
        @Override
        public SquadImage createFromParcel(Parcel in) {
            return new SquadImage(in);
        }

        @Override
        public SquadImage[] newArray(int size) {
            return new SquadImage[size];
        }
    };
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(image);
		dest.writeString(originalImage);
		dest.writeString(mediumImage);
		dest.writeString(smallImage);
		dest.writeString(miniImage);
	}
	
	/**
	 * A no-argument constructor Gson can use, leaving all fields null until deserialization sets
	 * them.
	 */
	public SquadImage() {}

	/**
	 * Returns the same field as getUrl; gerImage below likewise matches getImage.
	 */
	public String gerImageUrl() {
		return url;
	}
	
	public String gerImage() {
		return image;
	}

	public String getOriginalImage() {
		return originalImage;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public String getMiniImage() {
		return miniImage;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public String getMediumImage() {
		return mediumImage;
	}
}
