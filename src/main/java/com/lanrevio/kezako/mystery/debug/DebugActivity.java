/*
 * Hosts the debug screens in one container. On first creation it shows the menu list. When the
 * menu reports a selection, it swaps in the chosen screen and records a back-stack entry, so Back
 * returns to the menu. The export entry opens no screen; instead it exports the database and asks
 * another app to open the copy. Fragments that run long queries call back here to show or hide the
 * shared loading view.
 */
package com.lanrevio.kezako.mystery.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.lanrevio.kezako.mystery.BaseActivity;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.debug.fragment.DebugManageCoinsFragment;
import com.lanrevio.kezako.mystery.debug.fragment.DebugManageProgressionFragment;
import com.lanrevio.kezako.mystery.debug.fragment.DebugManageSpinsFragment;
import com.lanrevio.kezako.mystery.debug.fragment.DebugMenuListFragment;
import com.lanrevio.kezako.mystery.debug.fragment.DebugViewFragment;
import com.lanrevio.kezako.mystery.debug.listener.DebugLoadingListener;
import com.lanrevio.kezako.mystery.debug.listener.DebugMenuListener;
import com.lanrevio.kezako.mystery.utils.DebugUtils;

public class DebugActivity extends BaseActivity implements DebugMenuListener, DebugLoadingListener {

    /***********************************
     *  LIFECYCLE
     ***********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity);

        // Add the menu only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and adding another would put a second menu in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_container, new DebugMenuListFragment()).commit();
        }
    }

    /***********************************
     *  INTERFACE BASE ACTIVITY
     ***********************************/

    @Override
    protected void onShareFacebookSuccess(int rewardValue, int shareType) {
    }

    /**
     * Both share-success callbacks are empty, so share completion has no effect on this screen.
     */
    @Override
    protected void onShareTwitterSuccess(int rewardValue, int shareType) {
    }

    /***********************************
     *  INTERFACE DEBUG
     ***********************************/

    @Override
    public void onMenuItemSelected(int typeMenuItem) {
        // Cases match the type constants of DebugMenuItem. Any other value falls through and does
        // nothing.
        switch (typeMenuItem) {
            case DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_SPINS:
                getFragmentManager().beginTransaction().replace(R.id.fl_container, new DebugManageSpinsFragment()).addToBackStack("manage_spins").commit();
                break;

            case DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_COINS:
                getFragmentManager().beginTransaction().replace(R.id.fl_container, new DebugManageCoinsFragment()).addToBackStack("manage_coins").commit();
                break;

            case DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_PROGRESSION:
                getFragmentManager().beginTransaction().replace(R.id.fl_container, new DebugManageProgressionFragment()).addToBackStack("manage_progression").commit();
                break;

            case DebugMenuItem.TYPE_DEBUG_MENU_EXPORT_DATABASE:
                // The exported file's path is wrapped in a "sqlite:" URI for an ACTION_EDIT
                // intent.
                String databasePath = DebugUtils.exportDatabase("kmDatabase.db");
                Intent intent = new Intent(Intent.ACTION_EDIT);
                Uri uri = Uri.parse("sqlite:" + databasePath);
                intent.setData(uri);

                // If no installed app handles the intent, the exception is only logged. The
                // finally block still shows the toast, so it appears even when nothing opened the
                // file.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    Toast.makeText(this, "Database exported!", Toast.LENGTH_SHORT).show();
                }
                break;

            case DebugMenuItem.TYPE_DEBUG_MENU_VIEW:
                getFragmentManager().beginTransaction().replace(R.id.fl_container, new DebugViewFragment()).addToBackStack("debug_view").commit();
                break;
        }
    }

    /**
     * Fragments reach the base activity's loading view only through these two listener methods.
     */
    @Override
    public void onDebugShowLoadingView() {
        showLoadingView();
    }

    @Override
    public void onDebugDismissLoadingView() {
        dismissLoadingView();
    }
}
