package com.lanrevio.kezako.mystery.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.common.crosspromo.CrossPromo;
import com.lanrevio.kezako.mystery.common.crosspromo.CrossPromoManager;
import com.lanrevio.kezako.mystery.utils.NetworkUtils;

/**
 * Dialog that shows one cross promotion image with a validate button and a close button. It is
 * shown only once the image has loaded.
 */
public class CrossPromoDialog extends DialogFragment {

    /**
     * TAG
     */
    private static final String TAG_DIALOG_CROSS_PROMO = "dialog_cross_promo";

    /**
     * Fields
     */
    private static final String KEY_CROSS_PROMO = "cross_promo";

    /**
     * The image is kept out of the arguments, so that the saved state stays small
     */
    private Bitmap mBitmap;


    /**
     * Factory methode to create the dialog
     * @param crossPromo, the crossPromo to display
     * @param image, the image to display
     * @return an instance of CrossPromoDialog
     */
    public static CrossPromoDialog newInstance(CrossPromo crossPromo,Bitmap image){
        final CrossPromoDialog crossPromoDialog = new CrossPromoDialog();

        Bundle arguments = new Bundle();
        // Only the cross promo goes into the arguments and is restored with the fragment.
        arguments.putParcelable(KEY_CROSS_PROMO,crossPromo);
        crossPromoDialog.mBitmap = image;
        crossPromoDialog.setArguments(arguments);

        return crossPromoDialog;
    }

    /**
     * Static method to show cross promo dialog
     * @param fragmentManager fragment Manager
     */
    public static void showCrossPromoDialog(final FragmentManager fragmentManager){
        //Next cross promo
        final CrossPromo crossPromo = CrossPromoManager.getCrossPromo();
        // With no cross promotion available, nothing is loaded and no dialog appears.
        if(crossPromo != null){
            //Load image
            NetworkUtils networkUtils = NetworkUtils.getInstance(AppController.getInstance());
            ImageLoader imageLoader = networkUtils.getImageLoader();
            imageLoader.get(crossPromo.getUrlImage(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can call this first with no bitmap while the request is
                    // still in flight. The null check skips that call, and the dialog is shown on
                    // the call that carries the image.
                    if(response.getBitmap() != null){
                        try {
                            //Display dialog
                            final CrossPromoDialog crossPromoDialog = CrossPromoDialog.newInstance(crossPromo,response.getBitmap());
                            crossPromoDialog.show(fragmentManager, TAG_DIALOG_CROSS_PROMO);
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }

                    }
                }

                // If the image fails to load, no dialog is shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                    //nothing
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View inflateView = inflater.inflate(R.layout.dialog_crosspromo, container, false);

        final ImageView crossPromoImageView = (ImageView) inflateView.findViewById(R.id.iv_cross_promo);
        final ImageButton validateImageButton = (ImageButton) inflateView.findViewById(R.id.ib_validate);
        final ImageButton closeImageButton = (ImageButton)inflateView.findViewById(R.id.ib_close);

        //get args
        final CrossPromo crossPromo = getArguments().getParcelable(KEY_CROSS_PROMO);
        // Both values come from newInstance. Creating the dialog without that factory would leave
        // them null.
        final Bitmap bitmap = mBitmap;

        //Setup cross promo
        crossPromo.setDisplayed(); //mark as displayed

        //Setup dialog; a dialog restored from saved state loads its image again
        if (bitmap != null) {
            crossPromoImageView.setImageBitmap(bitmap);
        } else {
            NetworkUtils.getInstance(AppController.getInstance()).getImageLoader().get(crossPromo.getUrlImage(),
                    ImageLoader.getImageListener(crossPromoImageView, 0, 0));
        }

        // Both buttons are forced visible here, whatever the layout sets.
        validateImageButton.setVisibility(View.VISIBLE);
        closeImageButton.setVisibility(View.VISIBLE);

        //Listeners
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Dismiss dialog
                CrossPromoDialog.this.dismissAllowingStateLoss();
            }
        });
        validateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Download app
                crossPromo.downloadApp(CrossPromoDialog.this.getActivity());
                //Dismiss dialog
                CrossPromoDialog.this.dismissAllowingStateLoss();
            }
        });

        // Tapping the image does the same as the validate button.
        crossPromoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Download app
                crossPromo.downloadApp(CrossPromoDialog.this.getActivity());
                //Dismiss dialog
                CrossPromoDialog.this.dismissAllowingStateLoss();
            }
        });



        return inflateView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Placed here because getDialog() has a window only after onCreateDialog, which runs
        // before this method.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A fully transparent window background, so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before onCreateDialog, which reads the style.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog);
    }
}
