// Stand-in for Facebook Audience Network's AdChoicesView: a small grey square that comes with
// RelativeLayout parameters, as the real view does.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public class AdChoicesView extends View {

	public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
		super(context);
		int size = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
		setBackgroundColor(Color.GRAY);
		setLayoutParams(new RelativeLayout.LayoutParams(size, size));
	}
}
