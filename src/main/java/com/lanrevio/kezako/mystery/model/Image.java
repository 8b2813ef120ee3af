package com.lanrevio.kezako.mystery.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.model.json.GridProgressionData;
import com.lanrevio.kezako.mystery.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Model for an Image.
 */
public class Image {
    /**
     * Filled with the bucket name, the density string and the image number; for number 42 the path
     * ends in /images/<density>/p42.jpg.
     */
    private static final String URL_IMAGE_FORMAT = "http://%s.s3.amazonaws.com/images/%s/p%d.jpg";
    public static final String FILE_NAME_FORMAT = "p%d";

    @SerializedName("i")
    protected int mIdentifier;
    @SerializedName("c")
    protected String mCopyright;
    protected Answer mAnswer;
    /**
     * Weak, so a decoded bitmap can be reclaimed when nothing else holds it; getBitmap decodes it
     * again once the reference has been cleared.
     */
    private transient WeakReference<Bitmap> mBitmapWeakRef;
    //Cutting animation properties
    private int mCountRowImageCutting;
    private int mCountColumnImageCutting;
    /**
     * Tiles are in row-major order: the tile at row r and column c sits at index r times the
     * column count plus c.
     */
    private Bitmap[] mCroppingBitmapArray;
    private String mFileName;
    private String mUrlImage;
    /**
     * Loaded from the profile on the first setImageCutting call, then kept sorted for later calls.
     */
    private ArrayList<GridProgressionData> mGridProgressionDataArrayList;

    public Image(int id, Answer answer) {
        this.mIdentifier = id;
        this.mAnswer = answer;
        this.mFileName = String.format(FILE_NAME_FORMAT, mIdentifier);
        this.mUrlImage = String.format(URL_IMAGE_FORMAT, AppUtils.getBucketName(), AppUtils.getStringDensity(), mIdentifier);
    }

    public Image(int id, String copyright, Answer answer) {
        this.mIdentifier = id;
        this.mCopyright = copyright;
        this.mAnswer = answer;

        this.mFileName = String.format(FILE_NAME_FORMAT, mIdentifier);
        this.mUrlImage = String.format(URL_IMAGE_FORMAT, AppUtils.getBucketName(), AppUtils.getStringDensity(), mIdentifier);
    }

    public boolean checkPlayerAnswer(String playerAnswer) {
        return mAnswer.isCorrectAnswer(playerAnswer);
    }

    public int getId() {
        return mIdentifier;
    }

    public String getCopyright() {
        return mCopyright;
    }

    /**
     * Returns the cached bitmap while it is still reachable; otherwise it decodes drawable
     * p<number>, sized for the given view, and caches it weakly.
     */
    public Bitmap getBitmap(int viewWitdth, int viewHeight) {
        if (mBitmapWeakRef == null || mBitmapWeakRef.get() == null) {
            mBitmapWeakRef = new WeakReference<>(decodeSampledBitmapFromResource(AppController.getInstance().getResources(),
                    AppUtils.getDrawableResourceIdentifier(mFileName), viewWitdth, viewHeight));
        }
        return mBitmapWeakRef.get();
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int viewWitdth, int viewHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight in options; no
        // pixels are loaded.
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, viewWitdth, viewHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the factor while halving the image still keeps both sides above the view size. For a
     * 2000x1500 image and a 500x400 view, the halves are 1000 and 750. Factor 1 passes (750 > 400,
     * 1000 > 500) and factor 2 fails (375 <= 400), so 2 is returned and the image decodes at
     * 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int viewWitdth, int viewHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > viewHeight || width > viewWitdth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > viewHeight
                    && (halfWidth / inSampleSize) > viewWitdth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public Bitmap[] getCroppingBitmapArray() {
        return mCroppingBitmapArray;
    }

    public int getCountRowImage() {
        return mCountRowImageCutting;
    }

    public int getCountColumnImage() {
        return mCountColumnImageCutting;
    }

    public Answer getAnswer() {
        return mAnswer;
    }

    public String getUrlImage() {
        return mUrlImage;
    }

    /**
     * Only a weak reference is kept, so the caller has to hold the bitmap as long as it must stay
     * in use; tiles are cut from it at once.
     */
    public void setBitmap(Bitmap bitmap) {
        //Release memory for the current bitmap
        recycleBitmap();
        mBitmapWeakRef = new WeakReference<>(bitmap);
        generateCroppingBitmapArray();
    }

    /**
     * Recycles the bitmap and every tile; the next getBitmap then decodes afresh, and
     * generateCroppingBitmapArray allocates a new array.
     */
    public void recycleBitmap() {
        //Release memory for the current bitmap
        if (mBitmapWeakRef != null && mBitmapWeakRef.get() != null) {
            mBitmapWeakRef.get().recycle();
            mBitmapWeakRef.clear();
        }

        if (mCroppingBitmapArray != null) {
            for (Bitmap bitmap : mCroppingBitmapArray) {
                bitmap.recycle();
            }
        }

        mCroppingBitmapArray = null;
    }

    /**
     * Takes the first grid entry, in the order given by GridProgressionData.compareTo, whose
     * starting count is at most countImageFound; if none matches, the previous row and column
     * counts are kept.
     */
    protected void setImageCutting(int countImageFound) {
        if (mGridProgressionDataArrayList == null) {
            mGridProgressionDataArrayList = ProfileManager.getGridProgression();
            // On tri la liste grâce à la méthode compareTo de la classe GridProgressionData
            Collections.sort(mGridProgressionDataArrayList);
        }

        for (GridProgressionData gridProgressionData : mGridProgressionDataArrayList) {
            if (countImageFound >= gridProgressionData.getImageStart()) {
                this.mCountColumnImageCutting = gridProgressionData.getCountColumns();
                this.mCountRowImageCutting = gridProgressionData.getCountRows();
                break;
            }
        }
    }

    public void generateCroppingBitmapArray() {
        generateCroppingBitmapArray(0, 0);
    }

    /**
     * Needs setImageCutting to have set non-zero row and column counts first. Each tile is
     * width/columns by height/rows pixels, and integer division drops the remainder: a
     * 301-pixel-wide image in 3 columns gives 100-pixel tiles, and its last pixel column is in no
     * tile.
     */
    public void generateCroppingBitmapArray(int viewWitdth, int viewHeight) {
        // Only the previous tiles are recycled: the picture may have just been set by setBitmap.
        if (mCroppingBitmapArray != null) {
            for (Bitmap bitmap : mCroppingBitmapArray) {
                bitmap.recycle();
            }
        }
        // The array is reused when the grid size is unchanged, and its old entries are overwritten
        // below.
        if (mCroppingBitmapArray == null || mCroppingBitmapArray.length != (mCountColumnImageCutting * mCountRowImageCutting)) {
            mCroppingBitmapArray = new Bitmap[mCountColumnImageCutting * mCountRowImageCutting];
        }

        Bitmap bitmap = getBitmap(viewWitdth, viewHeight);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bufferWidth = width / mCountColumnImageCutting;
        int bufferHeight = height / mCountRowImageCutting;

        int index = 0;
        Bitmap.Config conf = Bitmap.Config.RGB_565;
        // One pixel buffer serves every tile; its stride equals the tile width, so rows are
        // packed.
        int[] buffer = new int[bufferWidth * bufferHeight];
        int x = 0, y = 0;
        for (int lignes = 0; lignes < mCountRowImageCutting; lignes++) {
            for (int columns = 0; columns < mCountColumnImageCutting; columns++) {
                Bitmap cuttingBitmap = Bitmap.createBitmap(bufferWidth, bufferHeight, conf);
                bitmap.getPixels(buffer, 0, bufferWidth, x, y, bufferWidth, bufferHeight);
                cuttingBitmap.setPixels(buffer, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);

                mCroppingBitmapArray[index] = cuttingBitmap;
                x += bufferWidth;
                index++;
            }
            y += bufferHeight;
            x = 0;
        }
    }
}
