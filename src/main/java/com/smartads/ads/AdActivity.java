/*
 * Displays the native ad held in FacebookNative.shownAd as a card. The ad's title, body and call
 * to action go into the layout's text views. Its icon, cover and choices images are decoded from
 * the files ImageLoader cached for their URLs. The card gets a white CardShadowDrawable whose
 * three sizes are each 4dp, drawn through a renderer placed on CardShadowDrawable's static field
 * first. Every way of leaving runs through finish, which tells FacebookNative's shown listener and
 * AdSession that the ad is gone.
 */
package com.smartads.ads;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apptool.mp3.player4.R;
import com.facebook.ads.NativeAd;

import app.ads.AdSession;
import app.ads.CardShadowDrawable;
import app.ads.FacebookNative;
import app.ads.ImageLoader;

/**
 * Shows the native ad that FacebookNative handed over, on a card, from the image cache.
 */
public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartads_native_ad);
		NativeAd ad = FacebookNative.shownAd;

		// Static, so besides this card it also serves any other CardShadowDrawable; it is assigned
		// before this activity's drawable is created.
		CardShadowDrawable.renderer = new CardShadowDrawable.ShadowRenderer() {
			public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			}
		};
		// Pixels per dp: at a density of 2.0, each of the three 4dp sizes becomes 8 pixels.
		float density = getResources().getDisplayMetrics().density;
		findViewById(R.id.ad_card).setBackground(new CardShadowDrawable(getResources(), Color.WHITE,
				4 * density, 4 * density, 4 * density));

		((TextView) findViewById(R.id.ad_title)).setText(ad.getAdTitle());
		((TextView) findViewById(R.id.ad_body)).setText(ad.getAdBody());
		((TextView) findViewById(R.id.ad_call_to_action)).setText(ad.getAdCallToAction());
		showImage(R.id.ad_icon, ad.getAdIcon());
		showImage(R.id.ad_cover, ad.getAdCoverImage());
		showImage(R.id.ad_choices, ad.getAdChoicesIcon());
		findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showImage(int viewId, NativeAd.Image image) {
		// Reads only from the cache file for the URL. BitmapFactory.decodeFile gives null when the
		// file is missing or can't be decoded, and the view is then left without an image.
		String path = ImageLoader.getCacheFile(this, image.getUrl()).getPath();
		((ImageView) findViewById(viewId)).setImageBitmap(BitmapFactory.decodeFile(path));
	}

	/**
	 * Every way out of the ad, the close button or back, ends here.
	 */
	@Override
	public void finish() {
		// The listener and AdSession are told only after the activity has begun finishing.
		super.finish();
		if (FacebookNative.shownListener != null) {
			FacebookNative.shownListener.onAdClosed();
		}
		// Clears the showing state that AdSession.isShowing reports.
		AdSession.onAdDismissed();
	}
}
