// Stand-in for the Tencent banner ad SDK's com.tencent.exmobwin.banner.TAdView (the SDK can't be had here):
// a plain placeholder banner with a word on it, reporting a received ad once it is attached to a window.
package com.tencent.exmobwin.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class TAdView extends TextView {
	private AdListener adListener;

	public TAdView(Context context) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reported on the next turn of the loop, as a fetched banner would be, so a listener set
		// right after addView still hears it.
		post(new Runnable() {
			public void run() {
				adListener.onReceiveAd();
			}
		});
	}
}
