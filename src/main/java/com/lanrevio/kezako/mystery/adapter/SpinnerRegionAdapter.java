/*
 * Shows each Locale's country, both in the closed spinner (using the constructor's layout) and in
 * dropdown rows built from a fixed dropdown layout. Both kinds of row cache their TextView in a
 * ViewHolder tag set when first inflated. Every dropdown call restyles the popup: the last row
 * gets a distinct background, a ListView parent drops its divider, selector and overscroll effect,
 * and the parent is padded on all sides by the spinner stroke dimension. getCount and getItem read
 * the list kept in this class.
 */
package com.lanrevio.kezako.mystery.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.model.Locale;

import java.util.List;

/**
 * Custom Spinner Adapter for region selection
 */
public class SpinnerRegionAdapter extends ArrayAdapter<Locale> {

    private Context context;
    private int layoutResourceId;
    private List<Locale> locales;
    private boolean mIsDropDownViewSet;

    public SpinnerRegionAdapter(Context context, int layoutResourceId, List<Locale> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.locales = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            // context must be an Activity, and the cast throws for any other context.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            rowView = layoutInflater.inflate(layoutResourceId, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.text = (TextView) rowView.findViewById(R.id.tv_localization);

            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // The Locale's country is bound here and in the dropdown row.
        holder.text.setText(locales.get(position).getCountry());

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            rowView = layoutInflater.inflate(R.layout.item_spinner_dropdown_select_localization, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.text = (TextView) rowView.findViewById(R.id.tv_localization);

            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.text.setText(locales.get(position).getCountry());

        // With four regions, only index 3 takes the last-item background. The others are reset to
        // the normal one because rows are recycled.
        if (position == locales.size() - 1)
            rowView.setBackgroundResource(R.drawable.bg_last_item_spinner_selector);
        else
            rowView.setBackgroundResource(R.drawable.bg_item_spinner_selector);

        if (parent instanceof ListView) {
            // Force ListView to remove divider
            ((ListView) parent).setDividerHeight(0);
            ((ListView) parent).setSelector(android.R.color.transparent);

            // Force ListView to remove overscroll decoration
            parent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // Pad the dropdown list by the spinner stroke width
        int paddingSpinnerDropdown = (int) getContext().getResources().getDimension(R.dimen.stroke_spinner);
        // The float dimension is truncated by the int cast, e.g. 2.75 px becomes 2 px, and is
        // applied to the parent on each dropdown call.
        parent.setPadding(paddingSpinnerDropdown, paddingSpinnerDropdown, paddingSpinnerDropdown, paddingSpinnerDropdown);

        return rowView;
    }

    @Override
    public int getCount() {
        // Counts the list held here, which is the same one passed to the super constructor.
        return locales.size();
    }

    @Override
    public Locale getItem(int position) {
        return locales.get(position);
    }

    static class ViewHolder {
        public TextView text;
    }
}
