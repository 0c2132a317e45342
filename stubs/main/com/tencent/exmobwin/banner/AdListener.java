// Stand-in for the Tencent banner ad SDK's com.tencent.exmobwin.banner.AdListener (the SDK can't be had here).
package com.tencent.exmobwin.banner;

/**
 * Told by {@link TAdView} whether its banner arrived.
 */
public interface AdListener {
	void onReceiveAd();

	void onReceiveFailed(int error);
}
