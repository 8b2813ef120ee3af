/*
 * Base activity for screens that sell in-app products through a BillingProcessor. onCreate builds
 * the processor, and onBillingInitialized sets mReadyToPurchase, which gates purchase,
 * getPurchaseListingDetails and consumePurchase; before that they do nothing or return null or
 * false. Showing the store or promo dialog starts GetInAppPriceTask, and onGetInAppPriceFinished
 * then pushes prices into whichever dialog is attached, found by its fragment tag. A click calls
 * purchase; Play returns through onActivityResult to the processor, and onProductPurchased
 * dismisses the dialogs and runs ConsumeInAppTask. Its result comes to onPurchaseConsumed, which
 * shows a reward toast.
 */
package com.lanrevio.kezako.mystery;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lanrevio.kezako.mystery.callback.ConsumeInAppListener;
import com.lanrevio.kezako.mystery.callback.GetInAppPriceListener;
import com.lanrevio.kezako.mystery.callback.StoreDialogListener;
import com.lanrevio.kezako.mystery.dialog.SpinsPromoDialog;
import com.lanrevio.kezako.mystery.dialog.StoreDialog;
import com.lanrevio.kezako.mystery.manager.InAppManager;
import com.lanrevio.kezako.mystery.model.inapp.InAppConsumeResult;
import com.lanrevio.kezako.mystery.task.ConsumeInAppTask;
import com.lanrevio.kezako.mystery.task.GetInAppPriceTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

public class InAppActivity extends BaseActivity implements BillingProcessor.IBillingHandler,
		ConsumeInAppListener, GetInAppPriceListener, StoreDialogListener {

	/**
	 * Created in onCreate and released in onDestroy; the null check there covers teardown before
	 * creation.
	 */
	private BillingProcessor mBillingProcessor;
	/**
	 * Stays false until onBillingInitialized, so clicks made before then are dropped.
	 */
	private boolean mReadyToPurchase = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// IntoApp
		mBillingProcessor = new BillingProcessor(this, InAppManager.getGGKey(),
				this);
	}

	@Override
	protected void onDestroy() {
		if(mBillingProcessor != null)
	        mBillingProcessor.release();
		super.onDestroy();
	}
	
	/**
	 * The price task starts before the dialog shows, so the dialog may appear without prices until
	 * onGetInAppPriceFinished calls updatePrice on the fragment tagged "dialog_store".
	 */
	public void showStoreDialog(final int tab){
    	
    	// Get price for the current in app inventory catalog
    	new GetInAppPriceTask(this).execute();

    	StoreDialog dialog = StoreDialog.newInstance(tab);
    	dialog.show(getFragmentManager(), "dialog_store");
	}
	
	public void showPromoSpinsDialog(){
    	// Get price for the current in app inventory catalog
    	new GetInAppPriceTask(this).execute();
		// DialogFragment.show throws IllegalStateException once the activity state has been saved;
		// the exception is printed and the dialog is simply not shown.
		try{
			SpinsPromoDialog dialog = SpinsPromoDialog.newInstance();
			dialog.show(getFragmentManager(), "dialog_promo_spins");
		}catch(IllegalStateException exc){
			exc.printStackTrace();
		}
	}
	
	public void purchase(String productId) {
		// Silently ignored when billing is not yet initialized.
		if (mBillingProcessor != null && mReadyToPurchase) {
			mBillingProcessor.purchase(this, productId);
		}
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		showLoadingView();
		
        FragmentManager fm = getFragmentManager() ;
		StoreDialog df = (StoreDialog)fm.findFragmentByTag("dialog_store");
        if (df != null){
            // dismissAllowingStateLoss lets the dialog close even if this callback arrives after
            // the activity state was saved.
            df.dismissAllowingStateLoss();
        }
        
		SpinsPromoDialog spinsPromo = (SpinsPromoDialog)fm.findFragmentByTag("dialog_promo_spins");
		if(spinsPromo != null){
			spinsPromo.dismissAllowingStateLoss();
		}
		
		// The loading view stays up until onPurchaseConsumed; productId and orderId are the task's
		// two string arguments.
		new ConsumeInAppTask(this).execute(productId, details.orderId);
	}

	@Override
	public void onPurchaseConsumed(InAppConsumeResult result) {
		// The loading view is dismissed even for a null result, and a null result shows no toast.
		dismissLoadingView();
		
		// Produit in app consommé
		if(result != null){
			
			// Toast congratulation
			View toastCongrats = getLayoutInflater().inflate(R.layout.toast_congratulation_inapp_purchase, null);
			View root = toastCongrats.findViewById(R.id.rl_root_toast_congrats_inapp);
			
			// On tablets the toast is centered and capped in width; phones keep the layout's own
			// width.
			if(getResources().getBoolean(R.bool.is_tablet)){
				Display display = getWindowManager().getDefaultDisplay();
				int width = 0;
				// Display.getSize exists from HONEYCOMB_MR2; older devices fall back to getWidth.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					Point size = new Point();
					display.getSize(size);
					width = size.x;
					
				}else{
					width = display.getWidth();
				}
				
				// Adding 0.5 rounds the dimension to the nearest pixel: with a 600.4 px dimension,
				// a 1200 px screen gives min(1200, 600) = 600, while a 480 px screen keeps 480.
				int finalWidth = width < (int)(getResources().getDimension(R.dimen.max_width_inapp_toast) + 0.5f) ? width : (int)(getResources().getDimension(R.dimen.max_width_inapp_toast) + 0.5f);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(finalWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				root.setLayoutParams(lp);
			}
			
			ImageView ivIcon = (ImageView)toastCongrats.findViewById(R.id.iv_icon_inapp_toast);
			TextView tvReward = (TextView)toastCongrats.findViewById(R.id.tv_reward_inapp_toast);
			
			String value = null;
			// The product id prefix picks the background and the reward label; an id with neither
			// prefix leaves value null and the reward text as in the layout.
			if(result.getProductId().startsWith("com.lanrevio.kezako.image.products.spins")){
				root.setBackgroundResource(R.drawable.bg_toast_vert);
				value = getString(R.string.lbl_title_inapp_spins_store_dialog, InAppManager.getInAppIdValueMap().get(result.getProductId()));
			}else if(result.getProductId().startsWith("com.lanrevio.kezako.image.products.coins")){
				root.setBackgroundResource(R.drawable.bg_toast_jaune);
				value = getString(R.string.lbl_title_inapp_coins_store_dialog, InAppManager.getInAppIdValueMap().get(result.getProductId()));
			}
			
			if(value != null){
				// Prefixes the label with a plus sign, so a value of "50" shows as "+50".
				tvReward.setText(String.format("+%s", value));
			}
			
			// -1 means no icon is mapped for the product, and the layout's image is kept.
			if(InAppManager.getResourceIconForProductId(result.getProductId()) != -1){
				ivIcon.setImageResource(InAppManager.getResourceIconForProductId(result.getProductId()));
			}
			
			Crouton crouton = Crouton.make(this, toastCongrats);
			crouton.show();
			
		}
	}

	@Override
	public List<SkuDetails> getPurchaseListingDetails(
			ArrayList<String> productIdList) {
		
		// Returns null while billing is not ready, so callers must handle null.
		if (mBillingProcessor != null && mReadyToPurchase)
			return mBillingProcessor.getPurchaseListingDetails(productIdList);
		return null;
	}

	@Override
	public void onInAppItemClicked(String productId) {
		purchase(productId);
	}

	@Override
	public boolean consumePurchase(String productId) {
		
		// Returns false while billing is not ready, without contacting the processor.
		if (mBillingProcessor != null && mReadyToPurchase)
			return mBillingProcessor.consumePurchase(productId);
		return false;
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {

	}

	@Override
	public void onBillingInitialized() {
		/*
		 * Called when BillingProcessor was initialized and it's ready to purchase
		 */
		mReadyToPurchase = true;
	}

	@Override
	public void onPurchaseHistoryRestored() {
		// Called when purchase history was restored and the list of all owned
		// PRODUCT ID's
		// was loaded from Google Play

	}

	@Override
	protected void onShareFacebookSuccess(int reward, int shareType) {
		
	}

	@Override
	protected void onShareTwitterSuccess(int reward, int shareType) {
		
	}
	
	/**
	 * Updates whichever of the two dialogs is attached at that moment; if neither is shown, the
	 * fetched prices go nowhere.
	 */
	@Override
	public void onGetInAppPriceFinished() {
		
		FragmentManager fm = getFragmentManager(); 
		StoreDialog storeInApp = (StoreDialog)fm.findFragmentByTag("dialog_store");
		if(storeInApp != null)
			storeInApp.updatePrice();
		
		SpinsPromoDialog spinsPromo = (SpinsPromoDialog)fm.findFragmentByTag("dialog_promo_spins");
		if(spinsPromo != null){
			spinsPromo.updatePrice();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The processor gets the first chance at every result, and only results it does not handle
		// go to the base class.
		if(!mBillingProcessor.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}
