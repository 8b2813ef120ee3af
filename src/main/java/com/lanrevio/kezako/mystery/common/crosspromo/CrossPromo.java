package com.lanrevio.kezako.mystery.common.crosspromo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.kezako.mystery.common.tag.TagsManager;

/**
 * An app promoted by the tags: its package, its image (a tag image) and how many times it may be shown
 */
public class CrossPromo implements Parcelable {

    private static final String MARKET_URL_FORMAT = "market://details?id=%s";
    private static final String STORE_URL_FORMAT = "https://play.google.com/store/apps/details?id=%s";

    @SerializedName("id")
    private int mId;

    @SerializedName("pkg")
    private String mPackageName;

    @SerializedName("img")
    private String mImageName;

    /** Optional link opened instead of the store page */
    @SerializedName("url")
    private String mLink;

    @SerializedName("max")
    private int mMaxDisplay = 1;

    /** Used by Gson, so the default max display count applies */
    private CrossPromo() {
    }

    protected CrossPromo(Parcel in) {
        mId = in.readInt();
        mPackageName = in.readString();
        mImageName = in.readString();
        mLink = in.readString();
        mMaxDisplay = in.readInt();
    }

    public static final Creator<CrossPromo> CREATOR = new Creator<CrossPromo>() {
        @Override
        public CrossPromo createFromParcel(Parcel in) {
            return new CrossPromo(in);
        }

        @Override
        public CrossPromo[] newArray(int size) {
            return new CrossPromo[size];
        }
    };

    public int getId() {
        return mId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getMaxDisplay() {
        return mMaxDisplay;
    }

    public String getUrlImage() {
        return TagsManager.getUrlImgRes(mImageName);
    }

    /**
     * Marks the cross promo as displayed, the mark is saved since the object is a copy
     */
    public void setDisplayed() {
        CrossPromoManager.setCrossPromoDisplayed(this);
    }

    /**
     * Opens the link of the promo, or the store page of the promoted app
     */
    public void downloadApp(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mLink != null && !mLink.isEmpty()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLink)));
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MARKET_URL_FORMAT, mPackageName))));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(STORE_URL_FORMAT, mPackageName))));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mPackageName);
        dest.writeString(mImageName);
        dest.writeString(mLink);
        dest.writeInt(mMaxDisplay);
    }
}
