/*
 * Binds a list of debug menu entries to rows inflated from a given layout, filling only the title
 * view. Rows are recycled through a view holder stored in each row's tag, so the title view is
 * looked up only when a row is first inflated. The adapter keeps its own reference to the item
 * list, which a linear-scan position lookup uses.
 */
package com.lanrevio.kezako.mystery.debug.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.debug.DebugMenuItem;

import java.util.List;

public class DebugMenuAdapter extends ArrayAdapter<DebugMenuItem> {

    /***********************************
     *  MEMBERS
     ***********************************/
    private int mLayoutResourceId;
    private List<DebugMenuItem> mItems;

    /***********************************
     *  INNER CLASS
     ***********************************/
    /*
     * The ViewHolder class
	 */
    private class ViewHolder {
        /**
         * Cached title view for one row, found once at inflation.
         */
        TextView titleTextView;
    }

    /***********************************
     *  CONSTRUCTOR
     ***********************************/
    public DebugMenuAdapter(Context context, int layoutResourceId, List<DebugMenuItem> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
    }

    /***********************************
     *  OVERRIDE
     ***********************************/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A new row is inflated only when nothing is recycled. A recycled row already carries its
        // holder in its tag.
        if (row == null) {
            // The adapter's context must be an Activity, otherwise this cast throws.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, null);

            holder = new ViewHolder();
            holder.titleTextView = (TextView) row.findViewById(R.id.tv_title);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Update the UI components
        DebugMenuItem item = getItem(position);
        holder.titleTextView.setText(item.getTitle());

        return row;
    }

    @Override
    public int getPosition(DebugMenuItem searchedItem) {
        // Scans with equals. DebugMenuItem does not override it, so only the same instance
        // matches. When nothing matches, the loop ends and returns the list size; with five items
        // that is 5, one past the last index.
        int index = 0;
        for (DebugMenuItem item : mItems) {
            if (item.equals(searchedItem)) {
                return index;
            } else {
                index++;
            }
        }
        return index;
    }
}
