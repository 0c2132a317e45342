/*
 * Handler that, for any message, just removes the current banner through AdController.closeAd(),
 * leaving flags and timers untouched.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * @Description:关闭广告处理
 */
class AdHideHandler extends Handler {
	final AdController adController;
	AdHideHandler(AdController ac){
		adController=ac;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// UI更改
		adController.closeAd();
	}
}
