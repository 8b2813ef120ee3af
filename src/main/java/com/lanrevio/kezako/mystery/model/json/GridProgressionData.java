package com.lanrevio.kezako.mystery.model.json;

import com.google.gson.annotations.SerializedName;

/**
 * Class to define the data of each grid of progression
 */
public class GridProgressionData implements Comparable<GridProgressionData> {

    @SerializedName("img")
    int mImageStart;

    @SerializedName("rows")
    int mCountRows;

    @SerializedName("cols")
    int mCountColumns;

    public int getImageStart() {
        return mImageStart;
    }

    public int getCountRows() {
        return mCountRows;
    }

    public int getCountColumns() {
        return mCountColumns;
    }

    /**
     * Allow to reverse the sorting, so that the greatest values are at the beginning
     */
    @Override
    public int compareTo(GridProgressionData anotherGridProgression) {
        // Sorts descending by start image: starts 0, 10, 20 come out as 20, 10, 0. Equal starts
        // compare as 0.
        return mImageStart > anotherGridProgression.getImageStart() ? -1 : (mImageStart < anotherGridProgression.getImageStart()) ? 1:0 ;
    }
}
