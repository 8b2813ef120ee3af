/*
 * Debug menu that lists five fixed entries and passes the type of a tapped entry to the host
 * through DebugMenuListener. The item list and its adapter are built once in onCreate, and
 * onCreateView binds them to the ListView. The listener is captured in onAttach as a weak
 * reference, which the click handler checks before each use.
 */
package com.lanrevio.kezako.mystery.debug.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.debug.DebugMenuItem;
import com.lanrevio.kezako.mystery.debug.adapter.DebugMenuAdapter;
import com.lanrevio.kezako.mystery.debug.listener.DebugMenuListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DebugMenuListFragment extends Fragment {


    /**
     * Components
     */
    private ListView mListView;

    /**
     * Members
     */
    private DebugMenuAdapter mAdapter;
    private ArrayList<DebugMenuItem> mDebugMenuItemList;

    private WeakReference<DebugMenuListener> mListenerWeakRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows appear in the order they are added here, and a click position indexes this same
        // list to find the type.
        mDebugMenuItemList = new ArrayList<>(3);
        mDebugMenuItemList.add(new DebugMenuItem("MANAGE SPINS", DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_SPINS));
        mDebugMenuItemList.add(new DebugMenuItem("MANAGE COINS", DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_COINS));
        mDebugMenuItemList.add(new DebugMenuItem("MANAGE PROGRESSION", DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_PROGRESSION));
        mDebugMenuItemList.add(new DebugMenuItem("EXPORT DATABASE", DebugMenuItem.TYPE_DEBUG_MENU_EXPORT_DATABASE));
        mDebugMenuItemList.add(new DebugMenuItem("DEBUG VIEW", DebugMenuItem.TYPE_DEBUG_MENU_VIEW));

        // Built in onCreate, so the same adapter is attached again whenever onCreateView recreates
        // the view.
        mAdapter = new DebugMenuAdapter(getActivity(),R.layout.debug_item_menu, mDebugMenuItemList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_fragment_menu, container, false);

        mListView = (ListView) view.findViewById(R.id.lv_debug_menu);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clicks are dropped when no host listener was captured or the reference has been
                // cleared.
                if (mListenerWeakRef != null && mListenerWeakRef.get() != null) {
                    mListenerWeakRef.get().onMenuItemSelected(mDebugMenuItemList.get(position).getType());
                }
            }
        });


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement DebugMenuListener, the cast fails and the stack trace
            // is printed. The reference then stays as it was, so menu clicks do nothing.
            mListenerWeakRef = new WeakReference<>((DebugMenuListener) context);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Same capture for the Activity overload; whichever overload the platform calls, the
        // listener gets set the same way.
        super.onAttach(activity);
        try {
            mListenerWeakRef = new WeakReference<>((DebugMenuListener) activity);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
