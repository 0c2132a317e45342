/*
 * Handler that calls AdController.showAd() for every message; AdCloseHandler and refreshAd() post
 * to it after refreshDelay.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * @Description:显示广告处理
 */
class AdShowHandler extends Handler {

	final AdController adController;
	AdShowHandler(AdController ac){
		adController=ac;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// UI更改
		adController.showAd();
	}
}
