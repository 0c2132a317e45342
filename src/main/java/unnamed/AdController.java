/*
 * Runs a banner ad cycle inside an Activity. start() calls showAd(), which picks the network from
 * adType; for type 3 it adds a TAdView with a TencentAdListener to the adViewLayout container.
 * When the first ad arrives, the listener posts to closeHandler after showDelay. AdCloseHandler
 * then removes the banner, ends the initial phase and posts to showHandler after refreshDelay, and
 * AdShowHandler calls showAd() again. refreshAd() repeats the close-and-reschedule step later on,
 * and these classes share the package-private flags adReceived and initialPhase.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.tencent.exmobwin.banner.TAdView;

/**
 * description:广告控制类 
 */
public class AdController {
	/**
	 * Values 0 to 4 select a branch in both showAd() and closeAd(); any other value matches no
	 * case, so neither method does anything.
	 */
	private int adType = 0;// 广告类型
	Handler closeHandler = null;
	Handler showHandler = null;// 定时信息
	private Handler hideHandler = null;
	private Activity activity = null;// activity
	LinearLayout adLayout;// 有米、腾讯和多盟广告的容器
	RelativeLayout adContainer;// 沃商店广告的容器
	boolean adReceived = false;// 广告收到？
	final int refreshDelay = 210000;// 广告刷新时间3.5分钟
	final int showDelay = 8000;// 广告切换到首页时间
	boolean initialPhase = true;// 是否为首页？

	AdLogger logger = AdLogger.getInstance("AdCotroller");

	/**
	 * Handlers built with the no-argument constructor bind to the calling thread's Looper, so this
	 * must run on a thread that has one, and their messages are handled there.
	 */
	public AdController(int adtype, Activity act) {
		adType = adtype;
		activity = act;
		showHandler = new AdShowHandler(this);//发送信息显示广告
		closeHandler = new AdCloseHandler(this);
		hideHandler = new AdHideHandler(this);
	}

	/*
	 * 显示广告
	 */
	final void showAd() {
		logger.info("appadId:" + activity.getString(R.string.appid));
		logger.info("appadKey:" + activity.getString(R.string.appkey));
		logger.info("appadtype:" + activity.getString(R.string.adtype));
		switch (adType) {
		case 0:
			logger.info("无广告");
			break;
		case 1:
			logger.info("有米广告");
			this.showMiAd();
			break;
		case 2:
			logger.info("沃商店广告");
			this.showWoAd();
			break;
		case 3:
			logger.info("腾讯广告");
			this.showTencentAd();
			break;
		case 4:
			logger.info("多盟广告");
			this.showDuomengAd();
			break;
		}
	}

	/***
	 * 关闭广告
	 */
	final void closeAd() {
		switch (adType) {
		case 0:
			logger.info("closeAd无广告");
			break;
		case 1:
			logger.info("closeAd有米广告");
			adLayout.removeAllViews();
			break;
		case 2:
			logger.info("closeAd沃商店广告");
			adContainer.removeAllViews();
			break;
		case 3:
			logger.info("coseAd腾讯广告");
			adLayout.removeAllViews();
			break;
		case 4:
			logger.info("coseAd多盟广告");
			adLayout.removeAllViews();
			break;
		}
	}

	/**
	 * 有米广告
	 */

	private void showMiAd() {
	}

	/**
	 * wo商店广告接入
	 */
	private void showWoAd() {
	}

	/**
	 * 外部调用方法
	 */
	public void start() {
		showAd();
	}

	/***
	 * 广告刷新
	 */
	public void refreshAd() {
		// Acts only after the initial phase, while a banner counts as received; clearing
		// adReceived stops repeated calls from queuing more than one delayed show.
		if (!initialPhase && adReceived) {
			closeAd();
			showHandler.sendEmptyMessageDelayed(0, refreshDelay);
			adReceived = false;
		}
	}

	/**
	 * 腾讯广告
	 */
	public void showTencentAd() {
		// 广告容器
		adLayout = (LinearLayout) activity.findViewById(R.id.adViewLayout);

		// 实例化TAdView
		TAdView adView = new TAdView(activity);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		adLayout.addView(adView, p);
		adView.setAdListener(new TencentAdListener(this));
	}

	/**
	 * 多盟广告
	 */
	public void showDuomengAd() {
	}

}
