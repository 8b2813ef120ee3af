/*
 * Binds settings rows, each with a title, an optional value and an icon drawable. A row is
 * inflated from the given layout only when none is recycled, and its three views are cached in a
 * ViewHolder tag. getPosition scans the constructor's list using equals.
 */
package com.lanrevio.kezako.mystery.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.model.SettingItem;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<SettingItem> {
    /**
     * This is the same list given to the super constructor, and getPosition searches it.
     */
    private ArrayList<SettingItem> mItems;
    private int mLayoutResourceId;

    public SettingsAdapter(final Context context, final int layoutResourceId,
                           final ArrayList<SettingItem> items) {
        super(context, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            // Requires an Activity context, and the cast throws otherwise.
            LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
            rowView = layoutInflater.inflate(mLayoutResourceId, null);

            holder = new ViewHolder();
            holder.titleTv = (TextView) rowView.findViewById(R.id.setting_title_tv);
            holder.valueTv = (TextView) rowView.findViewById(R.id.setting_value_tv);
            holder.iconIv = (ImageView) rowView.findViewById(R.id.setting_icon_iv);

            rowView.setTag(holder);
        } else {
            // Reuses the holder tagged on first inflation, which skips the view lookups.
            holder = (ViewHolder) rowView.getTag();
        }

        holder.titleTv.setText(getItem(position).getTitle());
        if (getItem(position).getValue() != null) {
            holder.valueTv.setText(getItem(position).getValue());
        }
        else {
            // A null value clears the text so a recycled row does not keep the previous item's
            // value.
            holder.valueTv.setText("");
        }
        holder.iconIv.setImageResource(getItem(position).getDrawableResource());

        return rowView;
    }

    @Override
    public int getPosition(SettingItem item) {
        int position = 0;
        for (SettingItem itemInCollection : mItems) {
            if (itemInCollection.equals(item)) {
                return position;
            }
            position++;
        }

        // Reached when nothing matches: returns the list size, one past the last valid index, e.g.
        // 5 for five settings.
        return position;
    }

    static class ViewHolder {
        public TextView titleTv;
        public TextView valueTv;
        public ImageView iconIv;
    }
}
