/*
 * Draws a circular wheel of equal sectors, one per WheelAction, each with a coloured arc band, a
 * separator line, an icon and an optional "x<value>" label. setData stores the list, works out the
 * sector angle and decodes one bitmap per action into a list that shares the actions' indices.
 * onDraw reads all three and draws nothing until a non-empty list has been given. The geometry
 * rests on mRadiusWheel from resources: onMeasure asks for a square of twice that size, and every
 * drawing coordinate is taken from the circle centred at (radius, radius). Sector 0 sits at the
 * bottom and later sectors follow counter-clockwise.
 */
package com.lanrevio.kezako.mystery.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.model.WheelAction;
import com.lanrevio.kezako.mystery.utils.AppUtils;
import com.lanrevio.kezako.mystery.utils.Typefaces;

import java.util.ArrayList;

public class WheelView extends View {

    private float mRadiusWheel;

    /**
     * Thickness of the coloured band, and also the stroke width of mCasePaint, so each band is
     * drawn as one thick arc stroke.
     */
    private float mHeightCase;

    private float mBorderWheel;

    /**
     * Square the band arcs are drawn in; it is set once in init and shared by every sector.
     */
    private RectF mRectF;

    private Paint mCasePaint;

    private Paint mLinePaint;

    private Paint mBitmapPaint;

    private Paint mBackgroundWheelPaint;

    private Paint mTextPaint;

    private Rect mRectTextBound;

    private ArrayList<WheelAction> mWheelActionList;

    private ArrayList<Bitmap> mWheelActionIconList;

    /**
     * Degrees per sector, 360 divided by the action count; it is set only when setData gets a
     * non-empty list.
     */
    private float mSweepAngle;

    private String mText = "";

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRadiusWheel = getResources().getDimension(R.dimen.radius_wheel);
        mHeightCase = getResources().getDimension(R.dimen.height_wheel_case);

        mBorderWheel = getResources().getDimension(R.dimen.border_wheel);

        float left = 0, top = 0, right = left + mRadiusWheel * 2, bottom = top + mRadiusWheel * 2;
        mRectF = new RectF(left, top, right, bottom);
        // Insetting by the border plus half the band height puts the stroke's centre line here, so
        // the band's outer edge ends mBorderWheel inside the circle. With radius 100, border 4 and
        // band 20, the 0..200 square shrinks to 14..186, giving arc radius 86 and a band from 76
        // to 96.
        mRectF.inset(mBorderWheel + mHeightCase / 2, mBorderWheel + mHeightCase / 2);

        mBackgroundWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundWheelPaint.setAntiAlias(true);
        mBackgroundWheelPaint.setColor(ContextCompat.getColor(getContext(), R.color.bg_image));

        mCasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCasePaint.setAntiAlias(true);
        mCasePaint.setStyle(Paint.Style.STROKE);
        mCasePaint.setStrokeCap(Paint.Cap.BUTT);
        mCasePaint.setStrokeWidth(mHeightCase);
        mCasePaint.setColor(ContextCompat.getColor(getContext(), R.color.joker));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.width_wheel_action_separator));
        mLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.bg_image));

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setAntiAlias(true);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_10));
        mTextPaint.setTypeface(Typefaces.get(getContext(), "font/Panton-SemiBold.otf"));
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.joker));

        mRectTextBound = new Rect();
    }

    public void setData(ArrayList<WheelAction> wheelActionArrayList) {
        mWheelActionList = wheelActionArrayList;

        if(mWheelActionList != null && mWheelActionList.size() != 0) {
            // Float division keeps fractional angles: 7 actions give about 51.43 degrees rather
            // than 51.
            mSweepAngle = 360 / (float) mWheelActionList.size();

            mWheelActionIconList = new ArrayList<>(mWheelActionList.size());
            for (WheelAction wheelAction : mWheelActionList) {
                // decodeResource yields null for a resource it cannot decode. That null stays in
                // the list so indices still line up with the actions, and onDraw skips it.
                mWheelActionIconList.add(BitmapFactory.decodeResource(getContext().getResources(), AppUtils.getDrawableResourceIdentifier(wheelAction.getIconStr())));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This guard also covers mSweepAngle and the icon list, which only setData fills, and only
        // for a non-empty list.
        if(mWheelActionList != null && mWheelActionList.size() != 0) {
            canvas.drawCircle(mRadiusWheel, mRadiusWheel, mRadiusWheel, mBackgroundWheelPaint);

            for (int i = 0; i < mWheelActionList.size(); i++) {
                // The colour comes from each action and overwrites the shared paint on every pass.
                mCasePaint.setColor(mWheelActionList.get(i).getBackgroundColor());
                // Canvas angles run clockwise from the positive x axis, so 90 points straight
                // down. With 4 actions the sweep is 90: sector 0 spans 45 to 135, centred at the
                // bottom, and sector 1 spans −45 to 45, on the right.
                canvas.drawArc(mRectF, 90 - mSweepAngle / 2 - mSweepAngle * i, mSweepAngle, false, mCasePaint);
            }

            for (int i = 0; i < mWheelActionList.size(); i++) {
                // Each separator lies on the first edge of sector i, at 90 − sweep / 2 − sweep × i.
                canvas.drawLine(mRadiusWheel, mRadiusWheel, mRadiusWheel + (float)(mRadiusWheel * Math.cos((90 - mSweepAngle / 2 - mSweepAngle * i) * Math.PI / 180)), mRadiusWheel + (float)(mRadiusWheel * Math.sin((90 - mSweepAngle / 2 - mSweepAngle * i) * Math.PI / 180)), mLinePaint);

                // save and restore bracket the rotation so each sector starts from the unrotated
                // canvas instead of stacking rotations.
                canvas.save();

                // Icon and label are laid out once for the bottom position. Rotating by −sweep·i
                // turns them counter-clockwise into sector i, matching the arc order above.
                canvas.rotate(mSweepAngle * i * -1.0f, getWidth() / 2.0f, getHeight() / 2.0f);

                if (mWheelActionIconList.get(i) != null) {
                    // The icon is centred horizontally, with its bottom edge one separator width
                    // above the outer border.
                    canvas.drawBitmap(mWheelActionIconList.get(i), mRadiusWheel - mWheelActionIconList.get(i).getWidth() / 2.0f, 2 * mRadiusWheel - mWheelActionIconList.get(i).getHeight() - mBorderWheel - getResources().getDimension(R.dimen.width_wheel_action_separator), mBitmapPaint);
                }

                if (mWheelActionList.get(i).getValue() > 0) {
                    mText = String.format("x%d", mWheelActionList.get(i).getValue());
                    mTextPaint.getTextBounds(mText, 0, mText.length(), mRectTextBound);
                    mTextPaint.setColor(mWheelActionList.get(i).getTextValueColor());
                    // For a value of 3 the text is "x3", centred by its measured width (integer
                    // division, so an odd width is off by half a pixel). The baseline sits three
                    // separator widths above the border.
                    canvas.drawText(mText, mRadiusWheel - mRectTextBound.width() / 2, 2 * mRadiusWheel - mBorderWheel - 3 * getResources().getDimension(R.dimen.width_wheel_action_separator), mTextPaint);
                    mText = null;
                }

                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Adding 0.5 before the int cast rounds the diameter, so a radius of 50.3 asks for 101 px.
        // resolveSize then lets an exact parent size win, or caps the request at an at-most limit.
        int width = resolveSize((int) (2 * mRadiusWheel + 0.5f), widthMeasureSpec);
        int height = resolveSize((int) (2 * mRadiusWheel + 0.5f), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }
}
