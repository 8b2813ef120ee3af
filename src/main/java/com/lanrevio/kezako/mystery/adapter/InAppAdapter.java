/*
 * Turns a list of in-app store items into list rows. Each row shows an icon, a title, an optional
 * subtitle, and a price drawn with the item's own text colors and background. getView inflates the
 * given row layout only when no recycled row is passed in. It caches the four child views in a
 * ViewHolder stored as the row's tag, and rebinds every field on each call. getPosition walks the
 * same list handed to the constructor, matching with equals.
 */
package com.lanrevio.kezako.mystery.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.model.inapp.InAppItem;

import java.util.List;

public class InAppAdapter extends ArrayAdapter<InAppItem> {
    private List<InAppItem> mItems;
    private int mLayoutResourceId;

    public InAppAdapter(final Context context, final int layoutResourceId, final List<InAppItem> items) {
        super(context, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            // The adapter's context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
            rowView = layoutInflater.inflate(mLayoutResourceId, null);

            holder = new ViewHolder();
            holder.iconImageView = (ImageView)rowView.findViewById(R.id.iv_icon_inapp);
            holder.titleTextView = (TextView)rowView.findViewById(R.id.tv_title_inapp);
            holder.subtitleTextView = (TextView)rowView.findViewById(R.id.tv_subtitle_inapp);
            holder.priceTextView = (TextView)rowView.findViewById(R.id.tv_price_inapp);

            rowView.setTag(holder);
        } else {
            // A recycled row reuses the holder tagged when it was first inflated, so the
            // findViewById lookups are not repeated.
            holder = (ViewHolder) rowView.getTag();
        }

        holder.iconImageView.setImageResource(getItem(position).getResourceIcon());
        holder.titleTextView.setText(String.valueOf(getItem(position).getTitle()));

        // Display sub-title if exists
        if (getItem(position).getSubTitle() != null && !getItem(position).getSubTitle().isEmpty()) {
            // Visibility is set in both branches because a recycled row may still show or hide the
            // subtitle of the item it displayed before.
            if (holder.subtitleTextView.getVisibility() != View.VISIBLE)
                holder.subtitleTextView.setVisibility(View.VISIBLE);

            holder.subtitleTextView.setText(String.valueOf(getItem(position).getSubTitle()));
        } else {
            if (holder.subtitleTextView.getVisibility() != View.GONE)
                holder.subtitleTextView.setVisibility(View.GONE);
        }

        holder.priceTextView.setText(String.valueOf(getItem(position).getPrice()));
        // getColorPrice is read as a color state list resource id, so the price color can vary
        // with the view's state.
        holder.priceTextView.setTextColor(ContextCompat.getColorStateList(getContext(), getItem(position).getColorPrice()));
        holder.priceTextView.setBackgroundResource(getItem(position).getBackgroundPrice());

        return rowView;
    }

    /**
     * Get position for given item
     */
    @Override
    public int getPosition(InAppItem item) {
        int position = 0;
        for (InAppItem itemInCollection : mItems) {
            if (itemInCollection.equals(item)) {
                return position;
            }
            position++;
        }

        // If no element equals the item, the loop runs out and the list size is returned, e.g. 3
        // for a three-item list.
        return position;
    }

    static class ViewHolder {
        public ImageView iconImageView;
        public TextView titleTextView;
        public TextView subtitleTextView;
        public TextView priceTextView;
    }
}
