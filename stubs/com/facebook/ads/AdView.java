/*
 * Stand-in for the ad network's SDK (not the real one): a banner that shows a plain placeholder
 * once loaded for a placement id.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private final String placementId;

	public AdView(Context context, String placementId) {
		super(context);
		this.placementId = placementId;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(placementId)) {
					return;
				}
				removeAllViews();
				TextView placeholder = new TextView(getContext());
				placeholder.setText("Ad");
				placeholder.setTextColor(Color.BLACK);
				placeholder.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
				placeholder.setGravity(Gravity.CENTER);
				int height = (int) (50 * getResources().getDisplayMetrics().density);
				addView(placeholder, new LayoutParams(height * 32 / 5, height));
			}
		});
	}

	public void destroy() {
		removeAllViews();
	}
}
